// Stand-in for the JavaScript language core: a variable, field or parameter.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSVariable extends JSQualifiedNamedElement {
  boolean isConst();

  boolean hasBlockScope();

  boolean hasInitializer();

  boolean hasOwnInitializer();
}
