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
  /** The classes whose values are indexed like arrays. */
  public static final Set<String> ARRAY_LIKE_TYPES = Set.of("Array", "ReadonlyArray", "Int8Array", "Uint8Array", "Uint8ClampedArray", "Int16Array",
                                                            "Uint16Array", "Int32Array", "Uint32Array", "Float32Array", "Float64Array");
  /** The collection classes that have forEach and can be iterated. */
  public static final Set<String> MAP_ITERABLES = Set.of("Map", "Set", "ReadonlyMap", "ReadonlySet");
  /** The wrapper class of each primitive type. */
  public static final java.util.Map<String, String> PRIMITIVE_TYPE_TO_WRAPPER_MAP =
    java.util.Map.of("string", "String", "number", "Number", "boolean", "Boolean", "symbol", "Symbol", "bigint", "BigInt");
  public static final Set<String> OBJECT_FUNCTION_CLASS_NAMES = Set.of(OBJECT_CLASS_NAME, FUNCTION_CLASS_NAME);

  /** TypeScript's utility types that keep the type they take: `Partial<T>` and the like. */
  public static final Set<String> UTIL_TYPES = Set.of("Partial", "Required", "Readonly", "NonNullable", "Awaited");
}
