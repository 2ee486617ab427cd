// Stand-in for the JavaScript language core: a `throw` statement.
package com.intellij.lang.javascript.psi;

public interface JSThrowStatement extends JSStatement, JSFunctionExitPoint {
}
