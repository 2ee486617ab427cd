// Stand-in for the host platform: the completion service, which makes the sorters.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.completion.impl.CompletionSorterImpl;

import java.util.List;

public class CompletionService {
  private static final CompletionService INSTANCE = new CompletionService();

  public static CompletionService getCompletionService() {
    return INSTANCE;
  }

  /** A sorter with no weighers yet. */
  public CompletionSorter emptySorter() {
    return new CompletionSorterImpl(List.of());
  }
}
