// Stand-in for the host platform: a word and TODO scanner that works through a filter lexer.
package com.intellij.psi.impl.cache.impl;

import com.intellij.lexer.Lexer;

public interface IdAndToDoScannerBasedOnFilterLexer {
  Lexer createLexer(OccurrenceConsumer consumer);
}
