// Stand-in for the JavaScript language core: a named element that also has a qualified name.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface JSQualifiedNamedElement extends JSPsiNamedElementBase, com.intellij.navigation.NavigationItem {
  String getQualifiedName();

  /** How the element is shown in a list; the stand-in host shows no lists. */
  @Override
  default com.intellij.navigation.ItemPresentation getPresentation() {
    return null;
  }

  /** Opens the element in an editor; there are no editors to open here. */
  @Override
  default void navigate(boolean requestFocus) {
  }

  @Override
  default boolean canNavigate() {
    return false;
  }
}
