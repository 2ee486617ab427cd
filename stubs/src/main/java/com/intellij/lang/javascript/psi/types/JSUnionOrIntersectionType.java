// Stand-in for the JavaScript language core: a type made of alternatives or of parts that all hold.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public interface JSUnionOrIntersectionType extends JSType {
  List<JSType> getTypes();

  /** A union, `A | B`, not an intersection. */
  default boolean isUnionType() {
    return this instanceof JSUnionType;
  }

  /** How a composite type is simplified. */
  enum OptimizedKind {
    OPTIMIZED_SIMPLE,
    /** Simplified, with its `null` and `undefined` parts left out. */
    OPTIMIZED_REMOVED_NULL_UNDEFINED
  }
}
