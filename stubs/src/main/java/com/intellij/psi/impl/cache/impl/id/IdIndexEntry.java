// Stand-in for the host platform: a word as a key of the word index.
package com.intellij.psi.impl.cache.impl.id;

import java.util.Locale;

public final class IdIndexEntry {
  private final String myWord;

  public IdIndexEntry(String word, boolean caseSensitively) {
    myWord = caseSensitively ? word : word.toLowerCase(Locale.ROOT);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IdIndexEntry entry && myWord.equals(entry.myWord);
  }

  @Override
  public int hashCode() {
    return myWord.hashCode();
  }

  @Override
  public String toString() {
    return myWord;
  }
}
