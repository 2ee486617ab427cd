// Stand-in for the host platform: puts the template-language pieces of a file into the tree of its other language.
// The syntax trees here can't be changed.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;

public class SimpleTreePatcher {
  /** Puts [toInsert] into [parent] before [anchorBefore]. */
  public void insert(CompositeElement parent, TreeElement anchorBefore, OuterLanguageElement toInsert) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }
}
