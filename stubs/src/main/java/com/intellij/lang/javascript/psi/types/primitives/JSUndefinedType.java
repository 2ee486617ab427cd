// Stand-in for the JavaScript language core: the type `undefined`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSUndefinedType(boolean isSourceStrict) implements com.intellij.lang.javascript.psi.JSType {
  @Override
  public String getTypeText() {
    return "undefined";
  }
}
