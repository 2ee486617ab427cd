// Stand-in for the JavaScript language core: the type `symbol`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSSymbolType(boolean isSourceStrict) implements JSPrimitiveType {
  @Override
  public String getTypeText() {
    return "symbol";
  }
}
