package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

/**
 * The server's quick info of a position: the declaration's display text and its documentation.
 */
public class TypeScriptQuickInfoResponse {
  /**
   * Both are null until they are read from the server's answer.
   */
  public String displayString;
  public String documentation;
}
