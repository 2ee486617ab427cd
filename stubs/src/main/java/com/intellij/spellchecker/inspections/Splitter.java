// Stand-in for the host platform: splits a range of a text into the ranges of the words the spell checker reads.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

public interface Splitter {
  void split(String text, TextRange range, Consumer<TextRange> consumer);
}
