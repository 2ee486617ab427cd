// Stand-in for the host platform: the element types of CSS's tokens that its callers ask for.
package com.intellij.psi.css.impl;

import com.intellij.psi.tree.IElementType;

public interface CssElementTypes {
  IElementType CSS_STRING_TOKEN = new IElementType("CSS_STRING_TOKEN", null);
}
