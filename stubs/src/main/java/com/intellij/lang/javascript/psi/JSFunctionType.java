// Stand-in for the JavaScript language core: the type of a function (a signature).
package com.intellij.lang.javascript.psi;

public interface JSFunctionType extends JSType {
  /** The parameters of the signature; the types here keep none. */
  default java.util.List<JSParameterTypeDecorator> getParameters() {
    return java.util.List.of();
  }

  /** The return type; there is no type evaluation here, so none. */
  default JSType getReturnType() {
    return null;
  }

  /** The function that the signature was read from; the types here keep none. */
  default JSFunctionItem getSourceFunctionItem() {
    return null;
  }
}
