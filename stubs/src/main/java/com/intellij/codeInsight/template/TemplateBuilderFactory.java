// Stand-in for the host platform: makes template builders.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;

public class TemplateBuilderFactory {
  private static final TemplateBuilderFactory INSTANCE = new TemplateBuilderFactory();

  public static TemplateBuilderFactory getInstance() {
    return INSTANCE;
  }

  /** A builder of a template over the text of [element]. */
  public TemplateBuilderImpl createTemplateBuilder(PsiElement element) {
    return new TemplateBuilderImpl(element);
  }
}
