// Stand-in for the JavaScript language core: the type `string`.
package com.intellij.lang.javascript.psi.types.primitives;

public record JSStringType(boolean isSourceStrict) implements JSPrimitiveType {
  @Override
  public String getTypeText() {
    return "string";
  }
}
