// Stand-in for the host platform: a completion sorter that holds its weighers and classifiers in the order given.
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.lookup.ClassifierFactory;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementWeigher;

import java.util.ArrayList;
import java.util.List;

public class CompletionSorterImpl extends CompletionSorter {
  private final List<Object> myPieces;

  public CompletionSorterImpl(List<Object> pieces) {
    myPieces = pieces;
  }

  private CompletionSorterImpl with(Object piece) {
    List<Object> pieces = new ArrayList<>(myPieces);
    pieces.add(piece);
    return new CompletionSorterImpl(pieces);
  }

  @Override
  public CompletionSorterImpl weigh(LookupElementWeigher weigher) {
    return with(weigher);
  }

  @Override
  public CompletionSorterImpl withClassifier(ClassifierFactory<LookupElement> classifierFactory) {
    return with(classifierFactory);
  }
}
