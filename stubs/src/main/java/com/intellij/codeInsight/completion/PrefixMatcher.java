// Stand-in for the host platform: tells which completion items the typed prefix matches.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public abstract class PrefixMatcher {
  protected final String myPrefix;

  protected PrefixMatcher(String prefix) {
    myPrefix = prefix;
  }

  public String getPrefix() {
    return myPrefix;
  }

  public abstract boolean prefixMatches(String name);

  public abstract PrefixMatcher cloneWithPrefix(String prefix);

  /** An item matches when its lookup string does. */
  public boolean prefixMatches(LookupElement element) {
    return prefixMatches(element.getLookupString());
  }
}
