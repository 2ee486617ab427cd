// Stand-in for the host platform: a splitter that takes each run of letters in the range as a word.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

public abstract class BaseSplitter implements Splitter {
  @Override
  public void split(String text, TextRange range, Consumer<TextRange> consumer) {
    int start = -1;
    for (int i = range.getStartOffset(); i <= range.getEndOffset(); i++) {
      boolean letter = i < range.getEndOffset() && Character.isLetter(text.charAt(i));
      if (letter && start < 0) start = i;
      else if (!letter && start >= 0) {
        consumer.accept(new TextRange(start, i));
        start = -1;
      }
    }
  }
}
