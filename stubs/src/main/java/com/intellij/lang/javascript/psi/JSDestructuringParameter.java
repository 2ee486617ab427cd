// Stand-in for the JavaScript language core: the PSI of JSDestructuringParameter.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringParameter extends JSDestructuringElement {
  boolean isOptional();

  boolean isRest();
}
