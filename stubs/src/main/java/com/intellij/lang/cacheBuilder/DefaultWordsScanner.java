// Stand-in for the host platform: the words of a text as a lexer reads it: each identifier token is a code word, and
// the runs of letters and digits in comment and literal tokens are comment and literal words.
package com.intellij.lang.cacheBuilder;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.Processor;

public class DefaultWordsScanner implements WordsScanner {
  private final Lexer myLexer;
  private final TokenSet myIdentifiers;
  private final TokenSet myComments;
  private final TokenSet myLiterals;

  public DefaultWordsScanner(Lexer lexer, TokenSet identifierTokenSet, TokenSet commentTokenSet, TokenSet literalTokenSet) {
    myLexer = lexer;
    myIdentifiers = identifierTokenSet;
    myComments = commentTokenSet;
    myLiterals = literalTokenSet;
  }

  @Override
  public void processWords(CharSequence fileText, Processor<? super WordOccurrence> processor) {
    myLexer.start(fileText, 0, fileText.length(), 0);
    for (IElementType type; (type = myLexer.getTokenType()) != null; myLexer.advance()) {
      int start = myLexer.getTokenStart(), end = myLexer.getTokenEnd();
      if (myIdentifiers.contains(type)) {
        if (!processor.process(new WordOccurrence(fileText, start, end, WordOccurrence.Kind.CODE))) return;
      }
      else if (myComments.contains(type) || myLiterals.contains(type)) {
        WordOccurrence.Kind kind = myComments.contains(type) ? WordOccurrence.Kind.COMMENTS : WordOccurrence.Kind.LITERALS;
        for (int i = start; i < end; ) {
          if (!Character.isLetterOrDigit(fileText.charAt(i))) {
            i++;
            continue;
          }
          int wordStart = i;
          while (i < end && Character.isLetterOrDigit(fileText.charAt(i))) i++;
          if (!processor.process(new WordOccurrence(fileText, wordStart, i, kind))) return;
        }
      }
    }
  }
}
