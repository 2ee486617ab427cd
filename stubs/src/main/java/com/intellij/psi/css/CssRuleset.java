// Stand-in for the host platform: a CSS ruleset, its selectors and the rulesets nested in it.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

public interface CssRuleset extends PsiElement {
  CssSelector[] getSelectors();

  CssRuleset[] getNestedRulesets();
}
