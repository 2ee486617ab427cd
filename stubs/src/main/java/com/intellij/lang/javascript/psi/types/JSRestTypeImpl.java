// Stand-in for the JavaScript language core: the type of a rest parameter, `...T`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSRestTypeImpl extends JSSpreadTypeImpl {
  public JSRestTypeImpl(JSType type, JSTypeSource source) {
    super(source, type);
  }
}
