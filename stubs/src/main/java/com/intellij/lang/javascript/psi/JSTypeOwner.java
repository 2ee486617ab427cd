// Stand-in for the JavaScript language core: an element that has a type.
package com.intellij.lang.javascript.psi;

public interface JSTypeOwner extends com.intellij.psi.PsiElement {
  JSType getJSType();
}
