package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

/**
 * The code actions that the server offers as fixes of the errors asked about.
 */
public class TypeScriptGetCodeFixesResponse {
  /**
   * Filled by TypeScriptGetCodeFixes from the answer's JSON array.
   */
  public TypeScriptCodeActionInfo[] body;
}
