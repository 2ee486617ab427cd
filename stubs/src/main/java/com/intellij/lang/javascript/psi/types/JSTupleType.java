// Stand-in for the JavaScript language core: a tuple type, `[A, B?, ...C[]]`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public interface JSTupleType extends JSType {
  List<JSType> getTypes();

  /** How many elements a value has at least. */
  int getMinLength();

  /** How many elements a value has at most. */
  int getMaxLength();
}
