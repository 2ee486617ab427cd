// Stand-in for the JavaScript language core: a JavaScript element with a name.
package com.intellij.lang.javascript.psi;

public interface JSPsiNamedElementBase extends JSElement, com.intellij.psi.PsiNamedElement, JSNamedElementBase {
  String getName();
}
