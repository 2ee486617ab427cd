// Stand-in for the host platform: the completion of a text field: its prefix and its variants.
package com.intellij.util.textCompletion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.CharFilter;

public interface TextCompletionProvider {
  String getAdvertisement();

  /** The part of [text] before [offset] that the variants complete. */
  String getPrefix(String text, int offset);

  CompletionResultSet applyPrefixMatcher(CompletionResultSet result, String prefix);

  /** What typing [c] does to the open list. */
  CharFilter.Result acceptChar(char c);

  void fillCompletionVariants(CompletionParameters parameters, String prefix, CompletionResultSet result);
}
