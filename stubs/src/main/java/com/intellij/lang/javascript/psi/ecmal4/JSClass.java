// Stand-in for the JavaScript language core: a class or interface.
package com.intellij.lang.javascript.psi.ecmal4;

public interface JSClass extends JSQualifiedNamedElement {
  JSReferenceList getExtendsList();

  JSReferenceList getImplementsList();
}
