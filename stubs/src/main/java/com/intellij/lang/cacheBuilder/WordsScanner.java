// Stand-in for the host platform: splits a file's text into the words that the word index keeps.
package com.intellij.lang.cacheBuilder;

import com.intellij.util.Processor;

public interface WordsScanner {
  void processWords(CharSequence fileText, Processor<? super WordOccurrence> processor);
}
