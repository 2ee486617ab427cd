// Stand-in for the JavaScript language core: a type that the language names itself, such as `string` or `Object`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.Set;

public class JSSpecialNamedTypeImpl extends JSTypeImpl {
  static final Set<String> NAMES = Set.of("string", "number", "boolean", "bigint", "symbol", "object", "undefined", "null", "void",
                                          "never", "unknown", "String", "Number", "Boolean", "Object", "Function", "Array");

  public JSSpecialNamedTypeImpl(String name, JSTypeSource source) {
    super(name, source);
  }

  /** The type that the language names [name] as, or null when [name] is not such a name. */
  public static JSType getSpecialType(String name, JSTypeSource source, JSTypeContext context, boolean isNullable) {
    return NAMES.contains(name) ? new JSSpecialNamedTypeImpl(name, source) : null;
  }
}
