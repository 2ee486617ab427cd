// Stand-in for the JavaScript language core: where a literal's type is kept as the literal and not widened.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

public final class JSWidenType {
  private JSWidenType() {
  }

  /** Whether [element] is in the value of a `const`, whose literal types stay literal. */
  public static boolean isConstContext(PsiElement element) {
    JSVariable variable = PsiTreeUtil.getParentOfType(element, JSVariable.class, false);
    return variable != null && variable.isConst();
  }
}
