// Stand-in for the host platform: a postfix template written as template text, with its name, an example and the
// selector of the expressions it applies to.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.codeInsight.template.Template;
import com.intellij.psi.PsiElement;

public abstract class StringBasedPostfixTemplate {
  private final String myPresentableName;
  private final String myExample;
  private final PostfixTemplateExpressionSelector mySelector;

  protected StringBasedPostfixTemplate(String name, String example, PostfixTemplateExpressionSelector selector) {
    myPresentableName = name;
    myExample = example;
    mySelector = selector;
  }

  public String getExample() {
    return myExample;
  }

  public PostfixTemplateExpressionSelector getSelector() {
    return mySelector;
  }

  /** The template text for [element]; `$expr$` stands for the expression. */
  public abstract String getTemplateString(PsiElement element);

  /** Adds the template's own variables. */
  public void setVariables(Template template, PsiElement element) {
  }

  /** The element that the template text replaces: the expression itself. */
  protected PsiElement getElementToRemove(PsiElement expr) {
    return expr;
  }
}
