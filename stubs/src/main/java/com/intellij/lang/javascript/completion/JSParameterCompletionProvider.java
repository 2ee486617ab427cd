// Stand-in for the JavaScript language core: completes the names of a parameter; the resolve over the symbol indexes that finds them is not here, so it adds none.
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.util.ProcessingContext;

public class JSParameterCompletionProvider extends CompletionProvider<CompletionParameters> {
  /** Whether [expression] is the unfinished parameter of an arrow function, `(a` before `=>`: a reference inside parentheses that an arrow follows. */
  public static boolean isIncompleteArrowFunctionParameter(com.intellij.lang.javascript.psi.JSReferenceExpression expression) {
    com.intellij.psi.PsiElement parent = expression.getParent();
    if (!(parent instanceof com.intellij.lang.javascript.psi.JSParenthesizedExpression)) return false;
    com.intellij.psi.PsiElement next = com.intellij.psi.util.PsiTreeUtil.skipWhitespacesAndCommentsForward(parent);
    return next != null && "=>".equals(next.getText());
  }

  @Override
  protected void addCompletions(CompletionParameters parameters, ProcessingContext context, CompletionResultSet result) {
  }
}
