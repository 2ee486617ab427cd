// Stand-in for the JavaScript language core: the JavaScript dialects that have no class of their own.
package com.intellij.lang.javascript;

public final class JavaScriptSupportLoader {
  public static final JSLanguageDialect ECMA_SCRIPT_6 = new JSLanguageDialect("ECMAScript 6", new DialectOptionHolder(false)) {
  };
  public static final JSLanguageDialect FLOW_JS = new JSLanguageDialect("Flow JS", new DialectOptionHolder(false)) {
  };

  private JavaScriptSupportLoader() {
  }
}
