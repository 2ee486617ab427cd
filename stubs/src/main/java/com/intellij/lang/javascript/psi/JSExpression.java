// Stand-in for the JavaScript language core: an expression.
package com.intellij.lang.javascript.psi;

public interface JSExpression extends JSElement {
}
