// Stand-in for the JavaScript language core: the type of a declared element, `typeof x`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public class JSPsiBasedTypeOfType extends JSTypeImpl {
  public JSPsiBasedTypeOfType(PsiElement element, boolean isStrict) {
    super("typeof " + (element instanceof PsiNamedElement named && named.getName() != null ? named.getName() : element.getText()),
          new JSTypeSource(isStrict));
  }
}
