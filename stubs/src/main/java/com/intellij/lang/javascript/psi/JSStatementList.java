// Stand-in for the JavaScript language core: an element that holds a list of statements.
package com.intellij.lang.javascript.psi;

public interface JSStatementList extends JSElement {
  /** The statements and declarations among the children, in order. */
  default JSSourceElement[] getStatementListItems() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSSourceElement).toArray(JSSourceElement[]::new);
  }
}
