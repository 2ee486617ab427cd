// Stand-in for the host platform: runs a scanner's filter lexer over a file to collect its words.
package com.intellij.psi.impl.cache.impl;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.id.IdIndexEntry;
import com.intellij.util.indexing.FileContent;

import java.util.HashMap;
import java.util.Map;

public final class BaseFilterLexerUtil {
  private BaseFilterLexerUtil() {
  }

  public static Map<IdIndexEntry, Integer> calcIdEntries(FileContent content, IdAndToDoScannerBasedOnFilterLexer indexer) {
    Map<IdIndexEntry, Integer> result = new HashMap<>();
    Lexer lexer = indexer.createLexer(new OccurrenceConsumer(result));
    lexer.start(content.getContentAsText());
    while (lexer.getTokenType() != null) lexer.advance();
    return result;
  }
}
