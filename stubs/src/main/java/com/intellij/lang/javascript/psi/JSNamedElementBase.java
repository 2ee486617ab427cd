// Stand-in for the JavaScript language core: a named JavaScript element.
package com.intellij.lang.javascript.psi;

public interface JSNamedElementBase extends JSElement, com.intellij.psi.PsiNamedElement {
  String getName();
}
