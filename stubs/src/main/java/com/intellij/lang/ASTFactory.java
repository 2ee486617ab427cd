// Stand-in for the host platform: makes syntax-tree nodes; there is no language core here to make them.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;

public final class ASTFactory {
  private ASTFactory() {
  }

  public static LeafElement leaf(IElementType type, CharSequence text) {
    // The platform's factory makes the leaf; this one always throws.
    throw new UnsupportedOperationException("No language core here to make a leaf of " + text);
  }
}
