// Stand-in for the JavaScript language core: an element that refers to a declaration by name.
package com.intellij.lang.javascript.psi;

public interface JSPsiReferenceElement extends JSElement {
  String getReferenceName();
}
