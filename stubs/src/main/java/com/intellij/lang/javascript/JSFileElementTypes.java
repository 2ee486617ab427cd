// Stand-in for the JavaScript language core: the element type of plain JavaScript files.
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.types.JSFileElementType;

public interface JSFileElementTypes {
  JSFileElementType FILE = JSFileElementType.forLanguage(JavascriptLanguage.INSTANCE);
}
