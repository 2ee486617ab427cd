// Stand-in for the JavaScript language core: the PSI of JSProperty.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSProperty extends JSQualifiedNamedElement, JSImplicitElementProvider {
  boolean isNumericKey();

  boolean isShorthanded();
}
