// Stand-in for the JavaScript language core: the PSI of JSDestructuringArray.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringArray extends JSElement, JSDestructuringContainer {
  /** The elements in brackets: the children that take a value. */
  default JSInitializerOwner[] getElements() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSInitializerOwner).toArray(JSInitializerOwner[]::new);
  }
}
