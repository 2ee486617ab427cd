// Stand-in for the host platform: a weigher of the platform's default completion order; it has no preference here.
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.lookup.LookupElementWeigher;

public class RealPrefixMatchingWeigher extends LookupElementWeigher {
  public RealPrefixMatchingWeigher() {
    super("prefix");
  }
}
