// Stand-in for the JavaScript language core: a block, `{ ... }`.
package com.intellij.lang.javascript.psi;

public interface JSBlockStatement extends JSStatement, JSStatementList {
  /** The statements of the block, in order. */
  default JSStatement[] getStatements() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSStatement).toArray(JSStatement[]::new);
  }
}
