// Stand-in for the JavaScript language core: a type whose generic parameters are substituted only in part.
package com.intellij.lang.javascript.psi;

public interface JSTypeWithIncompleteSubstitution extends JSType {
  /** The type with all its substitutions made. */
  JSType substituteCompletely();

  /** [type] with all its substitutions made; a type that holds none is itself. */
  static JSType substituteCompletely(JSType type) {
    return type instanceof JSTypeWithIncompleteSubstitution incomplete ? incomplete.substituteCompletely() : type;
  }
}
