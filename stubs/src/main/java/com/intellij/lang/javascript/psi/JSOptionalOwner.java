// Stand-in for the JavaScript language core: a member that may be optional (`a?`).
package com.intellij.lang.javascript.psi;

public interface JSOptionalOwner extends com.intellij.psi.PsiElement {
  boolean isOptional();
}
