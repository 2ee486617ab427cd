// Stand-in for the JavaScript language core: the PSI of JSArrayLiteralExpression.
package com.intellij.lang.javascript.psi;

public interface JSArrayLiteralExpression extends JSElement {
}
