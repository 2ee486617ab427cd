package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

/**
 * The body of the server's answer to a references request.
 */
public class TypeScriptReferencesResponse {
  /**
   * One item per place the symbol occurs.
   */
  public ReferencesResponseItem[] refs;

  /** One reference: its file and span; a definition is the declaration itself. */
  public static class ReferencesResponseItem extends TypeScriptResponseCommon.FileSpan {
    /**
     * Lets a caller tell the declaration apart from the plain uses in the same list.
     */
    public boolean isDefinition;
  }
}
