// Stand-in for the JavaScript language core: a declaration that has a JS type, such as a class or a type alias.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSType;

public interface JSTypedEntity extends com.intellij.lang.javascript.psi.JSElement {
  String getName();

  /** The declared type; there is no type evaluation here, so it is unknown. */
  default JSType getJSType() {
    return null;
  }
}
