package com.intellij.lang.javascript.patterns;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.util.PsiTreeUtil;

/**
 * A pattern of JavaScript elements of one kind, to which the subclasses add their own conditions.
 */
public class JSElementPattern<T extends JSElement, Self extends JSElementPattern<T, Self>> extends PsiElementPattern<T, Self> {
  protected JSElementPattern(Class<T> aClass) {
    super(aClass);
  }

  /**
   * Matches elements inside code embedded in markup, such as an expression in braces in JSX.
   */
  public Self inJSXEmbeddedContent() {
    // Strict: an element that is itself embedded content needs another around it; any embedded
    // content counts, not JSX alone.
    return with((element, context) -> PsiTreeUtil.getParentOfType(element, JSEmbeddedContent.class) != null);
  }
}
