// Stand-in for the JavaScript language core: the token types that can name something.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.TokenSet;

public final class JSKeywordSets {
  public static final TokenSet IDENTIFIER_NAMES = TokenSet.create(
    JSTokenTypes.IDENTIFIER, JSTokenTypes.VAR_KEYWORD, JSTokenTypes.LET_KEYWORD, JSTokenTypes.CONST_KEYWORD, JSTokenTypes.AWAIT_KEYWORD);

  private JSKeywordSets() {
  }
}
