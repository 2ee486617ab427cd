// Stand-in for the JavaScript language core: a `for (init; condition; update)` loop.
package com.intellij.lang.javascript.psi;

public interface JSForStatement extends JSLoopStatement, JSVariableDeclaringScope {
}
