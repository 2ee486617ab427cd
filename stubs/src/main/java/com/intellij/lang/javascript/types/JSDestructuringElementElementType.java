// Stand-in for the JavaScript language core: the element type of a destructuring declaration.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSElementType;

public class JSDestructuringElementElementType<T extends JSDestructuringElement> extends JSElementType<T> {
  public JSDestructuringElementElementType(String debugName) {
    super(debugName);
  }
}
