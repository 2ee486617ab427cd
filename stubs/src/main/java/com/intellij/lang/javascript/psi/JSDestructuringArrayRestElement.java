// Stand-in for the JavaScript language core: the rest element of an array pattern.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringArrayRestElement extends JSElement {
}
