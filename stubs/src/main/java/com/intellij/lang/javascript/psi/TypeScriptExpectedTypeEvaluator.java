// Stand-in for the JavaScript language core: the expected-type evaluator of TypeScript.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public class TypeScriptExpectedTypeEvaluator extends ExpectedTypeEvaluator {
  public TypeScriptExpectedTypeEvaluator(PsiElement parent, JSExpectedTypeKind expectedTypeKind) {
    super(parent, expectedTypeKind);
  }
}
