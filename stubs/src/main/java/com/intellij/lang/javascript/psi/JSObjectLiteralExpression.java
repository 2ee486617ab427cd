// Stand-in for the JavaScript language core: the PSI of JSObjectLiteralExpression.
package com.intellij.lang.javascript.psi;

public interface JSObjectLiteralExpression extends JSElement {
}
