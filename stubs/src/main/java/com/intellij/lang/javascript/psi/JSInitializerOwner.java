// Stand-in for the JavaScript language core: a declaration that may have an initializer.
package com.intellij.lang.javascript.psi;

public interface JSInitializerOwner extends JSElement {
  JSExpression getInitializer();

  /** The initializer, read from the syntax tree here. */
  default JSExpression getInitializerOrStub() {
    return getInitializer();
  }
}
