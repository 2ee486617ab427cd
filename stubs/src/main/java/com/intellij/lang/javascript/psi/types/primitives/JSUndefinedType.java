// Stand-in for the JavaScript language core: the type `undefined`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSUndefinedType(boolean isSourceStrict) implements JSPrimitiveType {
  @Override
  public String getTypeText() {
    return "undefined";
  }
}
