// Stand-in for the JavaScript language core: a statement.
package com.intellij.lang.javascript.psi;

public interface JSStatement extends JSElement {
}
