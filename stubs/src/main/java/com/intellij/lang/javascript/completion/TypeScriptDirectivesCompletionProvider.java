// Stand-in for the JavaScript language core: completes the TypeScript directives in a comment, such as `@ts-ignore`; the resolve over the symbol indexes that finds them is not here, so it adds none.
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.util.ProcessingContext;

public class TypeScriptDirectivesCompletionProvider extends CompletionProvider<CompletionParameters> {
  /** Whether [comment] is a `//` comment whose text up to [offset] is a directive being typed: `//`, blanks, `@` and name characters. */
  public static boolean shouldSuggestDirectives(com.intellij.psi.PsiElement comment, int offset) {
    if (!(comment instanceof com.intellij.psi.PsiComment)) return false;
    String text = comment.getText();
    int end = offset - comment.getTextRange().getStartOffset();
    if (!text.startsWith("//") || end < 2 || end > text.length()) return false;
    return text.substring(2, end).stripLeading().matches("@[\\w-]*");
  }

  @Override
  protected void addCompletions(CompletionParameters parameters, ProcessingContext context, CompletionResultSet result) {
  }
}
