// Stand-in for the JavaScript language core: the type `bigint`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSBigIntType(boolean isSourceStrict) implements JSPrimitiveType {
  @Override
  public String getTypeText() {
    return "bigint";
  }
}
