// Stand-in for the JavaScript language core: a class or interface.
package com.intellij.lang.javascript.psi.ecmal4;

public interface JSClass extends JSQualifiedNamedElement, JSAttributeListOwner {
  JSReferenceList getExtendsList();

  JSReferenceList getImplementsList();

  /** The declarations in the class body: its element children in the syntax tree. */
  default com.intellij.lang.javascript.psi.JSElement[] getMembers() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof com.intellij.lang.javascript.psi.JSElement && !(c instanceof JSAttributeList) && !(c instanceof JSReferenceList))
      .toArray(com.intellij.lang.javascript.psi.JSElement[]::new);
  }
}
