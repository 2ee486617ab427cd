// Stand-in for the JavaScript language core: an element that stands in a statement list, a statement or declaration.
package com.intellij.lang.javascript.psi;

public interface JSSourceElement extends JSElement {
}
