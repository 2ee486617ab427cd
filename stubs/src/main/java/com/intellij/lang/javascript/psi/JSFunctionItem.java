// Stand-in for the JavaScript language core: something callable with parameters and a return type, such as a function.
package com.intellij.lang.javascript.psi;

public interface JSFunctionItem extends com.intellij.psi.PsiElement {
  JSParameterItem[] getParameters();

  String getName();

  /** The return type; there is no type evaluation here, so none. */
  default JSType getReturnType() {
    return null;
  }

  /** The return type as code at [context] sees it: the same as [getReturnType] here. */
  default JSType getReturnType(com.intellij.psi.PsiElement context) {
    return getReturnType();
  }

  default boolean isGetProperty() {
    return false;
  }

  default boolean isSetProperty() {
    return false;
  }
}
