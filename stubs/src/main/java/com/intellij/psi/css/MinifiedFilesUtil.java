// Stand-in for the host platform: tells minified content by how its tokens are spaced.
package com.intellij.psi.css;

import com.intellij.lang.ParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public final class MinifiedFilesUtil {
  private MinifiedFilesUtil() {
  }

  /**
   * Whether [content], lexed with [definition]'s lexer, is minified: of the places where two tokens may touch (the first in
   * [noWSRequireAfter] or the second in [noWSRequireBefore]), fewer than one in ten hold whitespace. Without a definition
   * nothing can be lexed, so no.
   */
  public static boolean isMinified(CharSequence content, ParserDefinition definition, TokenSet noWSRequireBefore,
                                   TokenSet noWSRequireAfter, TokenSet stringLiterals) {
    if (definition == null) return false;
    Lexer lexer = definition.createLexer(null);
    lexer.start(content);
    int places = 0;
    int spaced = 0;
    IElementType previous = null;
    boolean whitespace = false;
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      if (definition.getWhitespaceTokens().contains(type)) {
        whitespace = true;
        continue;
      }
      if (previous != null && (noWSRequireAfter.contains(previous) || noWSRequireBefore.contains(type))) {
        places++;
        if (whitespace) spaced++;
      }
      previous = type;
      whitespace = false;
    }
    return places > 0 && spaced * 10 < places;
  }
}
