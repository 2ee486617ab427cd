// Stand-in for the JavaScript language core: a parameter of a function type.
package com.intellij.lang.javascript.psi;

public interface JSParameterTypeDecorator extends JSParameterItem {
  /** The parameter's type, inferred where none is written: its declared type here (no inference). */
  default JSType getInferredType() {
    return getSimpleType();
  }
}
