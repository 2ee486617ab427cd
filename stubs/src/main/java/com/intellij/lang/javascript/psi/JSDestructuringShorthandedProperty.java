// Stand-in for the JavaScript language core: the PSI of JSDestructuringShorthandedProperty.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringShorthandedProperty extends JSPsiNamedElementBase {
  boolean isRest();
}
