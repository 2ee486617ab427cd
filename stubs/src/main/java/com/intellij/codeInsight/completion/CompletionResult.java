// Stand-in for the host platform: an item that a completion contributor gave.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public final class CompletionResult {
  private final LookupElement myLookupElement;

  public CompletionResult(LookupElement lookupElement) {
    myLookupElement = lookupElement;
  }

  public LookupElement getLookupElement() {
    return myLookupElement;
  }
}
