// Stand-in for the JavaScript language core: the tokens whose text holds no words worth indexing.
package com.intellij.lang.javascript;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.TokenSet;

public final class JSLexerUtil {
  public static final TokenSet SKIP_WORDS_SCAN_SET = TokenSet.orSet(
    TokenSet.create(TokenType.WHITE_SPACE, JSTokenTypes.NUMERIC_LITERAL),
    JSFlexAdapter.SIGNS);

  private JSLexerUtil() {
  }
}
