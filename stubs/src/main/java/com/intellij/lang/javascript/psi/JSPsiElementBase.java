// Stand-in for the JavaScript language core: a named JavaScript declaration with its qualified name.
package com.intellij.lang.javascript.psi;

public interface JSPsiElementBase extends JSPsiNamedElementBase, com.intellij.navigation.NavigationItem {
  /** The dotted name, e.g. `exports.run`; null when the declaration has none. */
  String getQualifiedName();
}
