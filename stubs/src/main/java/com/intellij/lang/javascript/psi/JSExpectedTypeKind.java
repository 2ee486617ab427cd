// Stand-in for the JavaScript language core: the kind of type an expression is expected to have.
package com.intellij.lang.javascript.psi;

public enum JSExpectedTypeKind {
  CONTEXTUAL,
  EXPECTED,
}
