// Stand-in for the JavaScript language core: a `while` loop.
package com.intellij.lang.javascript.psi;

public interface JSWhileStatement extends JSLoopStatement {
}
