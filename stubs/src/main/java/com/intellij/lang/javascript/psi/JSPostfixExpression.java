// Stand-in for the JavaScript language core: an operand and its postfix operator, `i++`, `i--`.
package com.intellij.lang.javascript.psi;

public interface JSPostfixExpression extends JSExpression {
}
