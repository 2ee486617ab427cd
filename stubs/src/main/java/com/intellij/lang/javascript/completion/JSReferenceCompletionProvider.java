// Stand-in for the JavaScript language core: completes the names that a reference may name; the resolve over the symbol indexes that finds them is not here, so it adds none.
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.util.ProcessingContext;

public class JSReferenceCompletionProvider extends CompletionProvider<CompletionParameters> {
  /** Whether no reference completion runs at [position]; with no resolve here, it always may. */
  public static boolean skipReferenceCompletionByContext(com.intellij.psi.PsiElement position) {
    return false;
  }

  @Override
  protected void addCompletions(CompletionParameters parameters, ProcessingContext context, CompletionResultSet result) {
  }
}
