// Stand-in for the host platform: the machine-learned ranking of completion items, which is not here.
package com.intellij.codeInsight.completion.ml;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.lookup.LookupElementWeigher;

public final class MLWeigherUtil {
  private MLWeigherUtil() {
  }

  /** The ranking weigher for [location]; with no ranking model there is none. */
  public static LookupElementWeigher findMLWeigher(CompletionLocation location) {
    return null;
  }

  public static CompletionSorter addWeighersToNonDefaultSorter(CompletionSorter sorter, CompletionLocation location, String... anchors) {
    return sorter;
  }
}
