// Stand-in for the JavaScript language core: the PSI of JSAssignmentExpression.
package com.intellij.lang.javascript.psi;

public interface JSAssignmentExpression extends JSElement {
}
