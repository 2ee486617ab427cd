// Stand-in for the grammar-checker plug-in: a problem that a grammar rule found in a text.
package com.intellij.grazie.text;

public class TextProblem {
  private final TextContent myText;
  private final String myRuleId;

  public TextProblem(TextContent text, String ruleId) {
    myText = text;
    myRuleId = ruleId;
  }

  public TextContent getText() {
    return myText;
  }

  /** Whether the rule that found the problem is one of [group]. */
  public boolean fitsGroup(RuleGroup group) {
    return group.getRules().contains(myRuleId);
  }
}
