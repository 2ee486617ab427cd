// Stand-in for the JavaScript language core: an expression in parentheses.
package com.intellij.lang.javascript.psi;

public interface JSParenthesizedExpression extends JSExpression {
}
