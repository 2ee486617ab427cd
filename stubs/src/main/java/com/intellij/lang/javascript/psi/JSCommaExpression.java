// Stand-in for the JavaScript language core: a comma expression `a, b`.
package com.intellij.lang.javascript.psi;

public interface JSCommaExpression extends JSBinaryExpression {
}
