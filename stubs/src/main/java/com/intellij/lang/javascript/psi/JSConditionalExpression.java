// Stand-in for the JavaScript language core: a conditional expression, `a ? b : c`.
package com.intellij.lang.javascript.psi;

public interface JSConditionalExpression extends JSExpression {
}
