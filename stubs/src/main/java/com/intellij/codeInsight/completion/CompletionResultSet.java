// Stand-in for the host platform: where completion items go; an item is taken when its lookup string starts with the prefix.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.function.Consumer;

public class CompletionResultSet {
  private final String myPrefix;
  private final Consumer<? super LookupElement> myConsumer;

  public CompletionResultSet(String prefix, Consumer<? super LookupElement> consumer) {
    myPrefix = prefix;
    myConsumer = consumer;
  }

  public CompletionResultSet withPrefixMatcher(String prefix) {
    return new CompletionResultSet(prefix, myConsumer);
  }

  public void addElement(LookupElement element) {
    if (element.getLookupString().startsWith(myPrefix)) myConsumer.accept(element);
  }

  /** Runs the contributors after the current one; the stand-in host has no others, so none runs. */
  public void runRemainingContributors(CompletionParameters parameters, Consumer<? super CompletionResult> consumer, boolean stop) {
  }
}
