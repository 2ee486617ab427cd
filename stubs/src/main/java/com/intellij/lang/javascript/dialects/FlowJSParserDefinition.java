// Stand-in for the JavaScript language core: the parser definition of Flow files, of which only the
// file element type is used here (there is no parser).
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.types.JSFileElementType;

public final class FlowJSParserDefinition {
  public static final JSFileElementType FLOW_FILE = JSFileElementType.forLanguage(JavaScriptSupportLoader.FLOW_JS);

  private FlowJSParserDefinition() {
  }
}
