// Stand-in for the structural-search engine: the options of a search.
package com.intellij.structuralsearch;

import com.intellij.lang.Language;

public class MatchOptions {
  private Language myDialect;

  /** The language of the pattern, or null for the profile's default. */
  public Language getDialect() {
    return myDialect;
  }

  public void setDialect(Language dialect) {
    myDialect = dialect;
  }
}
