// Stand-in for the JavaScript language core: the arguments of a call, `(a, b)`.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.JSElementTypes;

import java.util.Arrays;

public interface JSArgumentList extends JSArgumentsHolder {
  /** The expression children in the syntax tree. */
  @Override
  default JSExpression[] getArguments() {
    return Arrays.stream(getNode().getChildren(JSElementTypes.EXPRESSIONS)).map(n -> (JSExpression)n.getPsi()).toArray(JSExpression[]::new);
  }

  /** Whether an argument is a spread, `...a`. */
  default boolean hasSpreadElement() {
    return Arrays.stream(getArguments()).anyMatch(argument -> argument instanceof JSSpreadExpression);
  }
}
