// Stand-in for the host platform: collects each word found with the kinds of text it occurs in.
package com.intellij.psi.impl.cache.impl;

import com.intellij.psi.impl.cache.impl.id.IdIndexEntry;

import java.util.Map;

public final class OccurrenceConsumer {
  private final Map<IdIndexEntry, Integer> myResult;

  public OccurrenceConsumer(Map<IdIndexEntry, Integer> result) {
    myResult = result;
  }

  public void addOccurrence(CharSequence text, int start, int end, int occurrenceMask) {
    myResult.merge(new IdIndexEntry(text.subSequence(start, end).toString(), true), occurrenceMask, (a, b) -> a | b);
  }
}
