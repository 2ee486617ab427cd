// Stand-in for the JavaScript language core: the PSI of JSArrayLiteralExpression.
package com.intellij.lang.javascript.psi;

public interface JSArrayLiteralExpression extends JSElement {
  default JSExpression[] getExpressions() {
    throw new UnsupportedOperationException("JSArrayLiteralExpression.getExpressions needs the syntax tree");
  }

  default java.util.stream.Stream<JSExpression> getExpressionStream() {
    return java.util.Arrays.stream(getExpressions());
  }
}
