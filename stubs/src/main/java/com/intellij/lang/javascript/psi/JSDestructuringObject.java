// Stand-in for the JavaScript language core: the PSI of JSDestructuringObject.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringObject extends JSElement, JSDestructuringContainer {
  /** The properties of the pattern: its destructuring-property children. */
  default JSDestructuringProperty[] getProperties() {
    return java.util.Arrays.stream(getChildren()).filter(JSDestructuringProperty.class::isInstance).toArray(JSDestructuringProperty[]::new);
  }
}
