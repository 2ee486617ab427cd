// Stand-in for the JSON plug-in: the element types of JSON's tokens that its callers ask for.
package com.intellij.json;

import com.intellij.psi.tree.IElementType;

public interface JsonElementTypes {
  IElementType DOUBLE_QUOTED_STRING = new IElementType("DOUBLE_QUOTED_STRING", null);
}
