/*
 * A suggestionDiagnosticsSync command for one file. The project file name may be null.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class SuggestionDiagnosticsSyncRequest(file: String, projectFileName: String?) :
  TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs>("suggestionDiagnosticsSync", TypeScriptFileWithConfigArgs(file, projectFileName))
