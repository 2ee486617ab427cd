// Stand-in for the host platform: a lexer that reports the words of the tokens it passes.
package com.intellij.psi.impl.cache.impl;

import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.id.IdTableBuilding;

import java.util.function.IntPredicate;

public abstract class BaseFilterLexer extends DelegateLexer {
  private final OccurrenceConsumer myOccurrenceConsumer;

  protected BaseFilterLexer(Lexer originalLexer, OccurrenceConsumer occurrenceConsumer) {
    super(originalLexer);
    myOccurrenceConsumer = occurrenceConsumer;
  }

  protected IntPredicate getWordCodePointPredicate() {
    return IdTableBuilding::isWordCodePoint;
  }

  /** The whole token is one word. */
  protected final void addOccurrenceInToken(int occurrenceMask) {
    myOccurrenceConsumer.addOccurrence(getBufferSequence(), getTokenStart(), getTokenEnd(), occurrenceMask);
  }

  /** Each run of word characters in the token is a word. */
  protected final void scanWordsInToken(int occurrenceMask, boolean mayHaveFileRefs, boolean mayHaveEscapes) {
    CharSequence text = getBufferSequence();
    IntPredicate isWord = getWordCodePointPredicate();
    int end = getTokenEnd();
    int i = getTokenStart();
    while (i < end) {
      int start = i;
      while (i < end && isWord.test(Character.codePointAt(text, i))) i += Character.charCount(Character.codePointAt(text, i));
      if (i > start) myOccurrenceConsumer.addOccurrence(text, start, i, occurrenceMask);
      else i += Character.charCount(Character.codePointAt(text, i));
    }
  }

  /** TODO items are counted by the TODO index, which is not here. */
  protected final void advanceTodoItemCountsInToken() {
  }

  protected final CharSequence getTokenSequence() {
    return getBufferSequence().subSequence(getTokenStart(), getTokenEnd());
  }
}
