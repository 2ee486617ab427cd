// Stand-in for the JavaScript language core: the kinds of number literals that the callers tell apart.
package com.intellij.lang.javascript.psi;

public enum JSLiteralExpressionKind {
  HEX, OCT, OBSOLETE_OCT, BIN, DECIMAL, OTHER;

  /** Whether the kind is one of a number literal. */
  public boolean isNumeric() {
    return this != OTHER;
  }
}
