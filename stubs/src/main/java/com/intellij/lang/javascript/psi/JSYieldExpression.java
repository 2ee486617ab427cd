// Stand-in for the JavaScript language core: a `yield` expression.
package com.intellij.lang.javascript.psi;

public interface JSYieldExpression extends JSExpression {
}
