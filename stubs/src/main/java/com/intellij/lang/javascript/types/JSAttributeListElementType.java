// Stand-in for the JavaScript language core: the element type of an attribute list.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;

public class JSAttributeListElementType extends JSElementType<JSAttributeList> {
  public JSAttributeListElementType(String debugName) {
    super(debugName);
  }
}
