// Stand-in for the JavaScript language core: the type `boolean`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSBooleanType(boolean isSourceStrict) implements com.intellij.lang.javascript.psi.JSType {
  @Override
  public String getTypeText() {
    return "boolean";
  }
}
