// Stand-in for the JavaScript language core: the type `boolean`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSBooleanType(boolean isSourceStrict) implements JSPrimitiveType {
  @Override
  public String getTypeText() {
    return "boolean";
  }
}
