// Stand-in for the JavaScript language core: the PSI of JSDestructuringProperty.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringProperty extends JSPsiNamedElementBase {
  boolean isRest();
}
