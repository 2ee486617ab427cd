// Stand-in for the JavaScript language core: the token type of a keyword.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public class JSKeywordElementType extends IElementType {
  private final String myKeyword;

  public JSKeywordElementType(String keyword) {
    super(keyword.toUpperCase(java.util.Locale.ROOT) + "_KEYWORD", JavascriptLanguage.INSTANCE);
    myKeyword = keyword;
  }

  public String getKeyword() {
    return myKeyword;
  }
}
