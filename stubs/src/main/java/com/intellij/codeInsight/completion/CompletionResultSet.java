// Stand-in for the host platform: where completion items go; an item is taken when its prefix matcher accepts its lookup string.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class CompletionResultSet {
  private final PrefixMatcher myPrefixMatcher;
  private final Consumer<? super LookupElement> myConsumer;
  private final AtomicBoolean myStopped;

  public CompletionResultSet(String prefix, Consumer<? super LookupElement> consumer) {
    this(new PlainPrefixMatcher(prefix), consumer, new AtomicBoolean());
  }

  /** A result set that hands each item it takes to [consumer] as a result with its prefix matcher. */
  protected CompletionResultSet(PrefixMatcher prefixMatcher, com.intellij.util.Consumer<? super CompletionResult> consumer,
                                CompletionContributor contributor) {
    // The contributor is not kept in this stub; the platform keeps it to know which contributors
    // come after.
    this(prefixMatcher, element -> consumer.consume(new CompletionResult(element, prefixMatcher)), new AtomicBoolean());
  }

  private CompletionResultSet(PrefixMatcher prefixMatcher, Consumer<? super LookupElement> consumer, AtomicBoolean stopped) {
    myPrefixMatcher = prefixMatcher;
    myConsumer = consumer;
    myStopped = stopped;
  }

  public PrefixMatcher getPrefixMatcher() {
    return myPrefixMatcher;
  }

  public CompletionResultSet withPrefixMatcher(String prefix) {
    return withPrefixMatcher(myPrefixMatcher.cloneWithPrefix(prefix));
  }

  public CompletionResultSet withPrefixMatcher(PrefixMatcher prefixMatcher) {
    return new CompletionResultSet(prefixMatcher, myConsumer, myStopped);
  }

  /** The items go on in the same list, matched by their prefix whatever its case. */
  public CompletionResultSet caseInsensitive() {
    String prefix = myPrefixMatcher.getPrefix();
    // A matcher cloned from this one matches by case, unlike the platform, where
    // case-insensitivity carries over.
    return withPrefixMatcher(new PlainPrefixMatcher(prefix) {
      @Override
      public boolean prefixMatches(String name) {
        return name.regionMatches(true, 0, prefix, 0, prefix.length());
      }
    });
  }

  /** The items go on in the same list; the popup that would sort them is not here. */
  public CompletionResultSet withRelevanceSorter(CompletionSorter sorter) {
    return new CompletionResultSet(myPrefixMatcher, myConsumer, myStopped);
  }

  public void addElement(LookupElement element) {
    if (myPrefixMatcher.prefixMatches(element)) myConsumer.accept(element);
  }

  /** Puts the item of [result] in, as the result's own prefix matcher takes it. */
  public void passResult(CompletionResult result) {
    withPrefixMatcher(result.getPrefixMatcher()).addElement(result.getLookupElement());
  }

  public void addAllElements(Iterable<? extends LookupElement> elements) {
    for (LookupElement element : elements) addElement(element);
  }

  /** No contributor runs after this one's result set. */
  public void stopHere() {
    myStopped.set(true);
  }

  public boolean isStopped() {
    return myStopped.get();
  }

  /** There is no popup here whose completion could restart. */
  public void restartCompletionOnAnyPrefixChange() {
  }

  /** There is no popup here to show the note in. */
  public void addLookupAdvertisement(String text) {
  }

  /** Runs the contributors after the current one; the stand-in host has no others, so none runs. */
  public void runRemainingContributors(CompletionParameters parameters, Consumer<? super CompletionResult> consumer, boolean stop) {
  }

  public void runRemainingContributors(CompletionParameters parameters, Consumer<? super CompletionResult> consumer) {
    runRemainingContributors(parameters, consumer, true);
  }

  /** Takes [element] as [addElement] does. */
  public void consume(LookupElement element) {
    addElement(element);
  }
}
