/*
 * A syntacticDiagnosticsSync command for one file. The project file name may be null.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class SyntacticDiagnosticsSyncRequest(file: String, projectFileName: String?) :
  TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs>("syntacticDiagnosticsSync", TypeScriptFileWithConfigArgs(file, projectFileName))
