// Stand-in for the host platform: an event of a completion popup about one of its items.
package com.intellij.codeInsight.lookup;

public class LookupEvent {
  private final Lookup myLookup;
  private final LookupElement myItem;

  public LookupEvent(Lookup lookup, LookupElement item) {
    myLookup = lookup;
    myItem = item;
  }

  public Lookup getLookup() {
    return myLookup;
  }

  public LookupElement getItem() {
    return myItem;
  }
}
