// Stand-in for the JavaScript language core: works out the type that the place [parent] expects of an expression.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public class ExpectedTypeEvaluator {
  protected final PsiElement myParent;
  protected final JSExpectedTypeKind myExpectedTypeKind;

  public ExpectedTypeEvaluator(PsiElement parent, JSExpectedTypeKind expectedTypeKind) {
    myParent = parent;
    myExpectedTypeKind = expectedTypeKind;
  }
}
