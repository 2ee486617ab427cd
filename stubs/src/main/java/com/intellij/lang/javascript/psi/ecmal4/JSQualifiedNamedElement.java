// Stand-in for the JavaScript language core: a named element that also has a qualified name.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface JSQualifiedNamedElement extends com.intellij.lang.javascript.psi.JSPsiElementBase, com.intellij.lang.javascript.psi.JSNamedElement, JSPsiNamedElementBase, com.intellij.navigation.NavigationItem {
  String getQualifiedName();

  /** The qualified name that holds this one: the qualified name without its last part, or null at the top. */
  default com.intellij.lang.javascript.psi.JSQualifiedName getNamespace() {
    String qualifiedName = getQualifiedName();
    int dot = qualifiedName == null ? -1 : qualifiedName.lastIndexOf('.');
    return dot < 0 ? null : com.intellij.lang.javascript.psi.JSQualifiedNameImpl.fromQualifiedName(qualifiedName.substring(0, dot));
  }

  /** Whether the name is a private one, `#name`. */
  default boolean isPrivateName() {
    String name = getName();
    return name != null && name.startsWith("#");
  }
}
