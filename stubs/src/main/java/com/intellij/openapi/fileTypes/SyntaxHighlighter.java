// Stand-in for the host platform: a language's highlighter, with the lexer it colours by.
package com.intellij.openapi.fileTypes;

import com.intellij.lexer.Lexer;

public interface SyntaxHighlighter {
  Lexer getHighlightingLexer();
}
