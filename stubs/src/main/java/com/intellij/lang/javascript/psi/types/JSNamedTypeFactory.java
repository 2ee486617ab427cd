// Stand-in for the JavaScript language core: makes the types that are known by name.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public final class JSNamedTypeFactory {
  private JSNamedTypeFactory() {
  }

  /** The type named [name]: there is no type evaluation here, so it has no members of its own. */
  public static JSType createType(String name, JSTypeSource source, JSContext context) {
    return new NamedType(name, source.isTypeScript());
  }

  public static JSType createUndefinedType(JSTypeSource source) {
    return new NamedType("undefined", source.isTypeScript());
  }

  private record NamedType(String getTypeText, boolean isSourceStrict) implements JSType {
  }
}
