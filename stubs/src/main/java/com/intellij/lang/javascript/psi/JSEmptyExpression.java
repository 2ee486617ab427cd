// Stand-in for the JavaScript language core: the PSI of JSEmptyExpression.
package com.intellij.lang.javascript.psi;

public interface JSEmptyExpression extends JSElement {
}
