// Stand-in for the grammar-checker plug-in: a named group of grammar rules, by the ids of the rules in it.
package com.intellij.grazie.text;

import java.util.Set;

public final class RuleGroup {
  /** The rules about upper and lower case letters. */
  public static final RuleGroup CASING = new RuleGroup("UPPERCASE_SENTENCE_START", "LOWERCASE_SENTENCE_START");

  private final Set<String> myRules;

  public RuleGroup(String... rules) {
    myRules = Set.of(rules);
  }

  public Set<String> getRules() {
    return myRules;
  }
}
