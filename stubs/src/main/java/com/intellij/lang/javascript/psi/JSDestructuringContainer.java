// Stand-in for the JavaScript language core: a destructuring pattern, of an object or of an array.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringContainer extends JSElement {
}
