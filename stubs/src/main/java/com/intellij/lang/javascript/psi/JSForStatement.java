// Stand-in for the JavaScript language core: a `for (init; condition; update)` loop.
package com.intellij.lang.javascript.psi;

public interface JSForStatement extends JSLoopStatement, JSVariableDeclaringScope {
  /** The expression before the first `;` of the head, when no variable is declared there. */
  default JSExpression getInitialization() {
    return headPart(0);
  }

  /** The expression between the two `;` of the head. */
  default JSExpression getCondition() {
    return headPart(1);
  }

  /** The expression after the second `;` of the head. */
  default JSExpression getUpdate() {
    return headPart(2);
  }

  private JSExpression headPart(int index) {
    int part = 0;
    for (com.intellij.lang.ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == com.intellij.lang.javascript.JSTokenTypes.SEMICOLON) part++;
      else if (child.getElementType() == com.intellij.lang.javascript.JSTokenTypes.RPAR) return null;
      else if (part == index && child.getPsi() instanceof JSExpression expression) return expression;
    }
    return null;
  }
}
