package com.intellij.lang.javascript.validation;

import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The visitor of the reference inspections: it reports what it finds through its reporter, on the elements it accepts.
 */
public class JSReferenceInspectionVisitor extends JSElementVisitor {
  /**
   * Any reporter fits, since the visitor does not use what the reporter returns.
   */
  protected final @NotNull JSProblemReporter<?> myReporter;

  public JSReferenceInspectionVisitor(@NotNull JSProblemReporter<?> reporter) {
    myReporter = reporter;
  }

  /** Whether [element] is checked: every element is, unless a subclass narrows it. */
  protected boolean isAcceptable(@NotNull PsiElement element) {
    return true;
  }
}
