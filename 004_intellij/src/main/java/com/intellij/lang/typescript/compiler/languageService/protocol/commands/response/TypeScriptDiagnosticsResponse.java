package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

/**
 * The diagnostics that the server reports for a file, as read from its answers.
 */
public final class TypeScriptDiagnosticsResponse {
  /**
   * Only holds the nested types; it cannot be instantiated from outside.
   */
  private TypeScriptDiagnosticsResponse() {}

  public static class DiagnosticsResponseDiagnostics extends TypeScriptResponseCommon.TextSpan {
    public String text;
    public String category;
    public String source;
    /**
     * The server's numeric error code, the kind of code that getCodeFixes asks fixes for.
     */
    public int code;
    public DiagnosticRelatedInformation[] relatedInformation;
  }

  public static class DiagnosticRelatedInformation {
    public String message;
    public int code;
    public TypeScriptResponseCommon.FileSpan span;
  }
}
