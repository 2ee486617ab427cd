// Stand-in for the JavaScript language core: the names of the built-in types.
package com.intellij.lang.javascript.psi;

import java.util.Set;

public final class JSCommonTypeNames {
  private JSCommonTypeNames() {
  }

  public static final String OBJECT_CLASS_NAME = "Object";
  public static final String FUNCTION_CLASS_NAME = "Function";
  /** What `typeof` gives for a value that is neither an object, a function, null nor undefined. */
  public static final Set<String> NON_NULL_PRIMITIVE_TYPES = Set.of("string", "number", "boolean", "bigint", "symbol");
  public static final Set<String> OBJECT_FUNCTION_CLASS_NAMES = Set.of(OBJECT_CLASS_NAME, FUNCTION_CLASS_NAME);
}
