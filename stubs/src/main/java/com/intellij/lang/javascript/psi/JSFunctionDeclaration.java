// Stand-in for the JavaScript language core: a function declared by a statement (`function f() {}`).
package com.intellij.lang.javascript.psi;

public interface JSFunctionDeclaration extends JSFunction, JSStatement {
}
