/*
 * Rewrites a run of array index reads into one array destructuring, using the shared statement
 * flow of JSStatementDestructuringIntentionBase with findIndexer as the way to locate the starting
 * expression under the caret. invoke and isAvailable use the same lookup, so the expression
 * checked for availability is the one that gets rewritten.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import it.unimi.dsi.fastutil.doubles.DoubleList;

import java.util.List;

import kotlin.Triple;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSSubsequentIndexingToDestructuringIntention extends JSStatementDestructuringIntentionBase {
  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    doInvoke(findExpression(element, JSSubsequentIndexingToDestructuringIntention::findIndexer), project, editor);
  }

  @Override
  protected void appendDestructuringInitializer(DoubleList indices,
                                                List<String> leftHandSides,
                                                List<Triple<String, String, String>> propertyData,
                                                StringBuilder destructuringString) {
    // Only array patterns are built, so the propertyData passed for object destructuring is
    // ignored here.
    appendDestructuringArrayInitializer(indices, leftHandSides, destructuringString);
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return JavaScriptBundle.message("refactoring.destructuring.vars.intention.replace.array");
  }

  @Override
  protected @Nullable JSExpression checkValidExpressionInValue(@Nullable JSExpression initializer) {
    return checkValidIndexerExpressionInValue(initializer);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // The base checks run first; checkAvailable is reached only when they pass, because of
    // short-circuit evaluation.
    return super.isAvailable(project, editor, element) && checkAvailable(findExpression(element, JSSubsequentIndexingToDestructuringIntention::findIndexer), project);
  }
}
