package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Takes the problems a checker finds; what it gives back for a problem (a highlighting, a problem
 * descriptor) is up to the reporter.
 */
public interface JSProblemReporter<T> {
  /**
   * Returns what the reporter builds for the problem, or null. A null highlight type lets the
   * reporter choose one.
   */
  @Nullable
  T registerProblem(PsiElement place,
                    TextRange rangeWithinElement,
                    @NotNull @InspectionMessage String message,
                    @Nullable ProblemHighlightType highlightType,
                    @NotNull LocalQuickFix @NotNull ... fixes);
}
