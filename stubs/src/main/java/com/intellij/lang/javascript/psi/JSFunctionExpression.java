// Stand-in for the JavaScript language core: a function expression.
package com.intellij.lang.javascript.psi;

public interface JSFunctionExpression extends JSFunction, JSExpression {
}
