// Stand-in for the JavaScript language core: token types.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSTokenTypes {
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", JavascriptLanguage.INSTANCE);
  IElementType EQ = new IElementType("EQ", JavascriptLanguage.INSTANCE);
  IElementType VAR_KEYWORD = new IElementType("VAR_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType LET_KEYWORD = new IElementType("LET_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType CONST_KEYWORD = new IElementType("CONST_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType PLUS = new IElementType("PLUS", JavascriptLanguage.INSTANCE);
  IElementType AWAIT_KEYWORD = new IElementType("AWAIT_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType STRING_TEMPLATE_PART = new IElementType("STRING_TEMPLATE_PART", JavascriptLanguage.INSTANCE);
}
