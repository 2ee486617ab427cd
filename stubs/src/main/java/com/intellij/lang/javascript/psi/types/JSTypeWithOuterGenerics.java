// Stand-in for the JavaScript language core: a type that carries the generic arguments of the type around it.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSTypeWithOuterGenerics extends JSType {
  /** The generic arguments that [type] carries; the types here carry none. */
  static JSTypeSubstitutor getGenericArguments(JSType type) {
    return null;
  }
}
