// Stand-in for the JavaScript language core: the type `null`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSNullType(boolean isSourceStrict) implements JSPrimitiveType {
  @Override
  public String getTypeText() {
    return "null";
  }
}
