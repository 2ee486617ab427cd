/*
 * A semanticDiagnosticsSync command for one file. The project file name may be null.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class SemanticDiagnosticsSyncRequest(file: String, projectFileName: String?) :
  TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs>("semanticDiagnosticsSync", TypeScriptFileWithConfigArgs(file, projectFileName))
