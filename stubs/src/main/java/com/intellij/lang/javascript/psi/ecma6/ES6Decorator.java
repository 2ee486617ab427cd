// Stand-in for the JavaScript language core: the PSI of ES6Decorator.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSImplicitElementProvider;

public interface ES6Decorator extends JSImplicitElementProvider {
  String getDecoratorName();

  /** The expression after `@`: the decorator's expression child in the syntax tree. */
  default com.intellij.lang.javascript.psi.JSExpression getExpression() {
    com.intellij.lang.ASTNode[] expressions = getNode().getChildren(com.intellij.lang.javascript.JSElementTypes.EXPRESSIONS);
    return expressions.length > 0 ? (com.intellij.lang.javascript.psi.JSExpression)expressions[0].getPsi() : null;
  }
}
