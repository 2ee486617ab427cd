// Stand-in for the host platform: builds a live template over an element's text, parts of which become variables.
package com.intellij.codeInsight.template;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.LinkedHashMap;
import java.util.Map;

public class TemplateBuilderImpl {
  private final PsiElement myContainer;
  private final Map<TextRange, Expression> myVariables = new LinkedHashMap<>();

  public TemplateBuilderImpl(PsiElement container) {
    myContainer = container;
  }

  /** Makes the text of [element] a variable that starts as [expression]. */
  public void replaceElement(PsiElement element, Expression expression, boolean alwaysStopAt) {
    myVariables.put(element.getTextRange().shiftLeft(myContainer.getTextRange().getStartOffset()), expression);
  }

  /** Makes the text of [element] the variable [varName] that starts as [expression]. */
  public void replaceElement(PsiElement element, String varName, Expression expression, boolean alwaysStopAt) {
    replaceElement(element, expression, alwaysStopAt);
  }

  /** Makes the text of [reference] follow the variable [dependantVariableName]. */
  public void replaceElement(com.intellij.psi.PsiReference reference, String varName, String dependantVariableName, boolean alwaysStopAt) {
    // Here the text starts as the literal name dependantVariableName; the platform makes it mirror
    // that variable's value.
    replaceElement(reference.getElement(), new com.intellij.codeInsight.template.impl.ConstantNode(dependantVariableName), alwaysStopAt);
  }

  /** Makes the text of [element] the variable [varName] that starts as [expression]. */
  public void replaceElement(PsiElement element, String varName, Expression expression, boolean alwaysStopAt, boolean skipOnStart) {
    replaceElement(element, expression, alwaysStopAt);
  }

  /** Runs the template in [editor] (in place when [inline]). */
  public void run(com.intellij.openapi.editor.Editor editor, boolean inline) {
    TemplateManager.getInstance(myContainer.getProject()).startTemplate(editor, buildInlineTemplate());
  }

  /** The template over the container's text, to be run in place. */
  public Template buildInlineTemplate() {
    return new Template(myContainer.getText(), myVariables);
  }
}
