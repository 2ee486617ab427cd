// Stand-in for the host platform: one key of the completion order, by its id.
package com.intellij.codeInsight.lookup;

public abstract class LookupElementWeigher {
  private final String myId;
  private final boolean myNegated;
  private final boolean myPrefixDependent;

  protected LookupElementWeigher(String id, boolean negated, boolean dependsOnPrefix) {
    myId = id;
    myNegated = negated;
    myPrefixDependent = dependsOnPrefix;
  }

  protected LookupElementWeigher(String id) {
    this(id, false, false);
  }

  /** The key of [element]; a weigher that prefers nothing gives none. */
  public Comparable weigh(LookupElement element) {
    return null;
  }

  @Override
  public String toString() {
    return myId;
  }
}
