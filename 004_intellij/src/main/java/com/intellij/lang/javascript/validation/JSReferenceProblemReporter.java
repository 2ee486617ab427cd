/*
 * Passes each problem from the reference checks to the inspection's ProblemsHolder. It fills in
 * GENERIC_ERROR_OR_WARNING when no highlight type is given. It gives nothing back, so its type
 * argument is Void.
 */
package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports the problems of the reference checks to an inspection's holder, as a generic error or warning unless a
 * highlight type is given.
 */
public class JSReferenceProblemReporter implements JSProblemReporter<Void> {
  private final @NotNull ProblemsHolder myHolder;

  public JSReferenceProblemReporter(@NotNull ProblemsHolder holder) {
    myHolder = holder;
  }

  @Override
  public @Nullable Void registerProblem(PsiElement place,
                                        TextRange rangeWithinElement,
                                        @NotNull String message,
                                        @Nullable ProblemHighlightType highlightType,
                                        @NotNull LocalQuickFix @NotNull ... fixes) {
    // The holder takes the range after the highlight type, so the arguments are reordered rather
    // than passed as they come.
    myHolder.registerProblem(place, message, highlightType != null ? highlightType : ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                             rangeWithinElement, fixes);
    // Void has no instances, so null is the only value this can return.
    return null;
  }
}
