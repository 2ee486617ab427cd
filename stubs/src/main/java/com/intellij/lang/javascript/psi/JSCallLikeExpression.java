// Stand-in for the JavaScript language core: a call or a new expression.
package com.intellij.lang.javascript.psi;

public interface JSCallLikeExpression extends JSExpression {
}
