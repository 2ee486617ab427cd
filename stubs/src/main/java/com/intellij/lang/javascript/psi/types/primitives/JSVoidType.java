// Stand-in for the JavaScript language core: the type `void`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSVoidType(boolean isSourceStrict) implements com.intellij.lang.javascript.psi.JSType {
  @Override
  public String getTypeText() {
    return "void";
  }
}
