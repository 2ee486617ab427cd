// Stand-in for the JavaScript language core: the token types that can name something.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.TokenSet;

public final class JSKeywordSets {
  /** The keywords of statements and functions. */
  public static final TokenSet JS_RESERVED_AND_STRICT_KEYWORDS = TokenSet.create(
    JSTokenTypes.FUNCTION_KEYWORD, JSTokenTypes.RETURN_KEYWORD, JSTokenTypes.THROW_KEYWORD, JSTokenTypes.YIELD_KEYWORD,
    JSTokenTypes.ASYNC_KEYWORD, JSTokenTypes.AWAIT_KEYWORD, JSTokenTypes.BREAK_KEYWORD, JSTokenTypes.CONTINUE_KEYWORD,
    JSTokenTypes.WHILE_KEYWORD, JSTokenTypes.FOR_KEYWORD, JSTokenTypes.DO_KEYWORD, JSTokenTypes.SWITCH_KEYWORD,
    JSTokenTypes.VAR_KEYWORD, JSTokenTypes.LET_KEYWORD, JSTokenTypes.CONST_KEYWORD, JSTokenTypes.VOID_KEYWORD, JSTokenTypes.TYPEOF_KEYWORD);

  /**
   * Of these, the stub lexer only ever yields IDENTIFIER.
   */
  public static final TokenSet IDENTIFIER_NAMES = TokenSet.create(
    JSTokenTypes.IDENTIFIER, JSTokenTypes.VAR_KEYWORD, JSTokenTypes.LET_KEYWORD, JSTokenTypes.CONST_KEYWORD, JSTokenTypes.AWAIT_KEYWORD);

  private JSKeywordSets() {
  }
}
