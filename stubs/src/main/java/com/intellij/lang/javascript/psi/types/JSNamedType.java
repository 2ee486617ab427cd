// Stand-in for the JavaScript language core: a type known by its name.
package com.intellij.lang.javascript.psi.types;

public interface JSNamedType extends com.intellij.lang.javascript.psi.JSType {

  /** Whether [type] is a named type called one of [names]. */
  static boolean isNamedTypeWithNames(com.intellij.lang.javascript.psi.JSType type, java.util.Set<String> names) {
    return type instanceof JSNamedType && names.contains(type.getTypeText());
  }

  /** Whether [type] is a named type called [name]. */
  static boolean isNamedTypeWithName(com.intellij.lang.javascript.psi.JSType type, String name) {
    return type instanceof JSNamedType && name.equals(type.getTypeText());
  }

  /** Whether the name stands for the instance or the static side; types here keep no context, so for an instance. */
  default JSContext getJSContext() {
    return JSContext.INSTANCE;
  }
}
