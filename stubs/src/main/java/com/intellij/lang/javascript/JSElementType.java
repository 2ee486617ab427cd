// Stand-in for the JavaScript language core: a token type of the JavaScript language.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public class JSElementType extends IElementType {
  public JSElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
