// Stand-in for the JavaScript language core: the type of a function (a signature).
package com.intellij.lang.javascript.psi;

public interface JSFunctionType extends JSType {
}
