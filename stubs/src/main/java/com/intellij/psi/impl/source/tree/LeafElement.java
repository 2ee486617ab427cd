// Stand-in for the host platform: a token of the syntax tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public interface LeafElement {
  IElementType getElementType();
}
