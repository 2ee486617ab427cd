// Stand-in for the JavaScript language core: the type `number`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSNumberType(boolean isSourceStrict) implements JSPrimitiveType {
  @Override
  public String getTypeText() {
    return "number";
  }
}
