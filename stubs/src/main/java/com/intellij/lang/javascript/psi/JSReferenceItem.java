// Stand-in for the JavaScript language core: an expression that names what it refers to, such as a reference expression.
package com.intellij.lang.javascript.psi;

public interface JSReferenceItem extends JSExpression {
}
