// Stand-in for the JavaScript language core: the parser definition of ECMAScript 6 files, of which only the
// file element type is used here (there is no parser).
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.types.JSFileElementType;

public final class ECMA6ParserDefinition {
  public static final JSFileElementType ECMA6_FILE = JSFileElementType.forLanguage(JavaScriptSupportLoader.ECMA_SCRIPT_6);

  private ECMA6ParserDefinition() {
  }
}
