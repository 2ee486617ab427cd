// Stand-in for the JavaScript language core: an extends or implements list.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSReferenceList extends JSElement {
  String[] getReferenceTexts();

  /** The list's expressions, read from the syntax tree: none for an element that has only its stub. */
  default com.intellij.lang.javascript.psi.JSExpression[] getExpressions() {
    return java.util.Arrays.stream(getChildren()).filter(com.intellij.lang.javascript.psi.JSExpression.class::isInstance)
      .toArray(com.intellij.lang.javascript.psi.JSExpression[]::new);
  }

  /** The references of the list: its member children. */
  default JSReferenceListMember[] getMembers() {
    return java.util.Arrays.stream(getChildren()).filter(JSReferenceListMember.class::isInstance).toArray(JSReferenceListMember[]::new);
  }
}
