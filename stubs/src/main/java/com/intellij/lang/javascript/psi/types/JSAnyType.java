// Stand-in for the JavaScript language core: the type `any`.
package com.intellij.lang.javascript.psi.types;

public record JSAnyType(boolean isSourceStrict) implements com.intellij.lang.javascript.psi.JSType {
  @Override
  public String getTypeText() {
    return "any";
  }
}
