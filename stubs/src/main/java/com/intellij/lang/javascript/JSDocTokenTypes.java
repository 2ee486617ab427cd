// Stand-in for the JavaScript language core: the token types inside documentation comments.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSDocTokenTypes {
  IElementType DOC_TAG_NAME = new IElementType("DOC_TAG_NAME", JavascriptLanguage.INSTANCE);
  IElementType DOC_COMMENT_DATA = new IElementType("DOC_COMMENT_DATA", JavascriptLanguage.INSTANCE);
  IElementType DOC_PRE = new IElementType("DOC_PRE", JavascriptLanguage.INSTANCE);
  IElementType DOC_COMMENT_START = new IElementType("DOC_COMMENT_START", JavascriptLanguage.INSTANCE);
  IElementType DOC_COMMENT_LEADING_ASTERISK = new IElementType("DOC_COMMENT_LEADING_ASTERISK", JavascriptLanguage.INSTANCE);
  IElementType DOC_COMMENT_END = new IElementType("DOC_COMMENT_END", JavascriptLanguage.INSTANCE);
}
