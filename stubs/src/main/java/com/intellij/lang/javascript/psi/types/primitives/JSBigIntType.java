// Stand-in for the JavaScript language core: the type `bigint`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSBigIntType(boolean isSourceStrict) implements com.intellij.lang.javascript.psi.JSType {
  @Override
  public String getTypeText() {
    return "bigint";
  }
}
