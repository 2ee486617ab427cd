// Stand-in for the JavaScript language core: a method written in an object literal.
package com.intellij.lang.javascript.psi;

public interface JSFunctionProperty extends JSFunction {
}
