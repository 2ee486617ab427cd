// Stand-in for the host platform: picks the expressions that a postfix template may be applied to.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;

import java.util.List;

public interface PostfixTemplateExpressionSelector {
  /** The expressions around [context] that end at [offset], innermost first. */
  List<PsiElement> getExpressions(PsiElement context, Document document, int offset);
}
