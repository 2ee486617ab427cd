// Stand-in for the JavaScript language core: helpers of destructuring properties.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider;

public final class JSDestructuringPropertyBase {
  /** The variable or nested pattern that the property binds. */
  public static ASTNode getDestructuringElement(ASTNode property) {
    ASTNode[] elements = property.getChildren(JSExtendedLanguagesTokenSetProvider.DESTRUCTURING_ELEMENTS);
    return elements.length == 0 ? null : elements[0];
  }
}
