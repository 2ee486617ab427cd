// Stand-in for the JavaScript language core: a named element that also has a qualified name.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface JSQualifiedNamedElement extends com.intellij.lang.javascript.psi.JSPsiElementBase, com.intellij.lang.javascript.psi.JSNamedElement, JSPsiNamedElementBase, com.intellij.navigation.NavigationItem {
  String getQualifiedName();
}
