// Stand-in for the host platform: the order of completion items, built from weighers and classifiers.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.ClassifierFactory;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementWeigher;

public abstract class CompletionSorter {
  /** A sorter with no weighers yet. */
  public static CompletionSorter emptySorter() {
    return new com.intellij.codeInsight.completion.impl.CompletionSorterImpl(new java.util.ArrayList<>());
  }

  public abstract CompletionSorter weigh(LookupElementWeigher weigher);

  public abstract CompletionSorter withClassifier(ClassifierFactory<LookupElement> classifierFactory);
}
