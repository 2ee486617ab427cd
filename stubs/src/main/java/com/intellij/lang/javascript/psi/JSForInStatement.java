// Stand-in for the JavaScript language core: a for-in or for-of loop.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.JSTokenTypes;

public interface JSForInStatement extends JSStatement, JSVariableDeclaringScope, JSLoopStatement {
  /** Whether the loop is `for each (... in ...)`: it has an each keyword child. */
  default boolean isForEach() {
    return getNode().findChildByType(JSTokenTypes.EACH_KEYWORD) != null;
  }

  /** What the loop goes over: its last expression child. */
  default JSExpression getCollectionExpression() {
    JSExpression collection = null;
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) collection = expression;
    }
    return collection;
  }

  /** The expression that takes each key or value when no variable is declared: the first of two expression children. */
  default JSExpression getVariableExpression() {
    if (getVarDeclaration() != null) return null;
    JSExpression[] expressions = java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSExpression).toArray(JSExpression[]::new);
    return expressions.length > 1 ? expressions[0] : null;
  }

  /** Whether the loop is `for await (...)`: it has an await keyword child. */
  default boolean isForAwait() {
    return getNode().findChildByType(JSTokenTypes.AWAIT_KEYWORD) != null;
  }
}
