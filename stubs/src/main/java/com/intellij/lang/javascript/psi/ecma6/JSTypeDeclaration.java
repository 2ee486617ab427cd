// Stand-in for the JavaScript language core: a type written in the code.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSTypeDeclaration extends JSElement {
  /** The type the code writes here; there is no type evaluation here, so none. */
  default com.intellij.lang.javascript.psi.JSType getJSType() {
    return null;
  }
}
