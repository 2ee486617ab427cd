// Stand-in for the JavaScript language core: helpers over expressions.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public final class ExpressionUtil {
  private ExpressionUtil() {
  }

  /** The step that [expression] changes its variable by: 1 for `i++`, `++i` or `i += 1` (an increment token child or a numeric `+=`), -1 for `i--` or `i -= 1`, n for `i += n`; 0 otherwise. */
  public static int computeIncrementDecrementAmount(JSExpression expression) {
    if (expression instanceof JSAssignmentExpression assignment && assignment.getOperationNode() != null) {
      IElementType sign = assignment.getOperationNode().getElementType();
      int sense = sign == JSTokenTypes.PLUSEQ ? 1 : sign == JSTokenTypes.MINUSEQ ? -1 : 0;
      if (sense != 0 && assignment.getROperand() instanceof JSLiteralExpression literal && literal.getText().matches("\\d+")) {
        return sense * Integer.parseInt(literal.getText());
      }
      return 0;
    }
    if (expression == null) return 0;
    for (PsiElement child : expression.getChildren()) {
      IElementType type = child.getNode().getElementType();
      if (type == JSTokenTypes.PLUSPLUS) return 1;
      if (type == JSTokenTypes.MINUSMINUS) return -1;
    }
    return 0;
  }
}
