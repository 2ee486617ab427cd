// Stand-in for the JavaScript language core: a return statement.
package com.intellij.lang.javascript.psi;

public interface JSReturnStatement extends JSElement, JSFunctionExitPoint {
}
