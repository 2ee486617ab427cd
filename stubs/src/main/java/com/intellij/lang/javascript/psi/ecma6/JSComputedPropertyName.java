// Stand-in for the JavaScript language core: the computed name of a member, such as `[Symbol.iterator]`.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;

public interface JSComputedPropertyName extends JSElement {
  /** The name when the expression in brackets is a reference, such as `Symbol.iterator`, else null. */
  default String getExpressionAsReferenceName() {
    JSReferenceExpression reference = com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSReferenceExpression.class);
    return reference != null ? reference.getText() : null;
  }
}
