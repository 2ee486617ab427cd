// Stand-in for the JavaScript language core: a variable that is a class field.
package com.intellij.lang.javascript.psi;

public interface JSFieldVariable extends JSVariable {
}
