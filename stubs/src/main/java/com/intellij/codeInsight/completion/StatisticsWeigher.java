// Stand-in for the host platform: orders completion items by how often they were chosen; no choices are recorded here.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.Classifier;
import com.intellij.codeInsight.lookup.LookupElement;

public class StatisticsWeigher {
  public static class LookupStatisticsWeigher extends Classifier<LookupElement> {
    public LookupStatisticsWeigher(CompletionLocation location, Classifier<LookupElement> next) {
      super(next, "stats");
    }
  }
}
