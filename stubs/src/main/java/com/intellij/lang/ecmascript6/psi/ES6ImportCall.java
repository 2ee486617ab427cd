// Stand-in for the JavaScript language core: a dynamic `import("module")`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ImportCall extends JSElement {
  String getReferenceText();

  /** The module named in the parentheses, when it is a string literal: the first literal child. */
  default com.intellij.lang.javascript.psi.JSLiteralExpression getStringArgument() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.JSLiteralExpression literal) return literal;
    }
    return null;
  }
}
