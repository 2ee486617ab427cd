// Stand-in for the JavaScript language core: a parameter of a function or of a function type.
package com.intellij.lang.javascript.psi;

public interface JSParameterItem {
  String getName();

  /** The declared type; there is no type evaluation here, so none. */
  default JSType getSimpleType() {
    return null;
  }

  default boolean isOptional() {
    return false;
  }

  default boolean isRest() {
    return false;
  }
}
