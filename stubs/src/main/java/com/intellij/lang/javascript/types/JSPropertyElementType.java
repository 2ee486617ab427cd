// Stand-in for the JavaScript language core: the element type of a property of an object literal.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSProperty;

public class JSPropertyElementType extends JSElementType<JSProperty> {
  public JSPropertyElementType(String debugName) {
    super(debugName);
  }
}
