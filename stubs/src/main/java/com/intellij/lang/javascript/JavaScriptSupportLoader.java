// Stand-in for the JavaScript language core: the JavaScript dialects that have no class of their own.
package com.intellij.lang.javascript;

public final class JavaScriptSupportLoader {
  public static final JSLanguageDialect ECMA_SCRIPT_6 = new JSLanguageDialect("ECMAScript 6", new DialectOptionHolder(false)) {
  };
  public static final JSLanguageDialect FLOW_JS = new JSLanguageDialect("Flow JS", new DialectOptionHolder(false, false, true)) {
  };

  private JavaScriptSupportLoader() {
  }

  /** The file type of plain JavaScript. */
  public static final com.intellij.openapi.fileTypes.LanguageFileType JAVASCRIPT = JavaScriptFileType.INSTANCE;

  public static final JSLanguageDialect TYPESCRIPT = com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect.INSTANCE;
  public static final JSLanguageDialect TYPESCRIPT_JSX = com.intellij.lang.javascript.dialects.TypeScriptJSXLanguageDialect.INSTANCE;
}
