// Stand-in for the host platform: an item that a completion contributor gave, with the prefix matcher it was matched by.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public final class CompletionResult {
  private final LookupElement myLookupElement;
  private final PrefixMatcher myPrefixMatcher;

  public CompletionResult(LookupElement lookupElement, PrefixMatcher prefixMatcher) {
    myLookupElement = lookupElement;
    myPrefixMatcher = prefixMatcher;
  }

  public LookupElement getLookupElement() {
    return myLookupElement;
  }

  public CompletionResult withLookupElement(LookupElement element) {
    return new CompletionResult(element, myPrefixMatcher);
  }

  public PrefixMatcher getPrefixMatcher() {
    return myPrefixMatcher;
  }
}
