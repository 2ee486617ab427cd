// Stand-in for the host platform: a word found in a text, with where it stands and what kind of text holds it.
package com.intellij.lang.cacheBuilder;

public record WordOccurrence(CharSequence text, int start, int end, Kind kind) {
  public enum Kind { CODE, COMMENTS, LITERALS, FOREIGN_LANGUAGE }

  public String word() {
    return text.subSequence(start, end).toString();
  }
}
