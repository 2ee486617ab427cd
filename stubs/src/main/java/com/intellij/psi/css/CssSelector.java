// Stand-in for the host platform: a CSS selector of a ruleset.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

public interface CssSelector extends PsiElement {
  CssSimpleSelector[] getSimpleSelectors();

  /** Whether the selector refers to its parent ruleset's selector with `&`. */
  boolean isAmpersandSelector();

  /** Hands [processor] each selector that `&` gives with the parent ruleset's selectors; false when it stopped. */
  boolean processAmpersandEvaluatedSelectors(Processor<? super CssSelector> processor);
}
