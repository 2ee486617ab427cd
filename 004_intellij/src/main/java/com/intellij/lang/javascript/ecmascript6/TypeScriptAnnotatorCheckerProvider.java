package com.intellij.lang.javascript.ecmascript6;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.javascript.validation.JSAnnotatorProblemReporter;
import com.intellij.lang.javascript.validation.JSProblemReporter;
import com.intellij.lang.javascript.validation.JSReferenceProblemReporter;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Who checks TypeScript code: a registered provider (such as a language service) takes over the errors
 * it checks itself, and the inspections skip them. With none registered, the built-in checks report all.
 */
public abstract class TypeScriptAnnotatorCheckerProvider {
  /**
   * This ID is the one under which providers register.
   */
  public static final ExtensionPointName<TypeScriptAnnotatorCheckerProvider> EP_NAME =
    ExtensionPointName.create("JavaScript.TypeScript.annotatorCheckerProvider");

  /**
   * Skips nothing, so the built-in inspections report every error.
   */
  private static final TypeScriptAnnotatorCheckerProvider BUILT_IN = new TypeScriptAnnotatorCheckerProvider() {
    @Override
    public boolean skipErrors(@NotNull PsiElement context) {
      return false;
    }
  };

  /** Whether errors at [context] are left to this checker rather than reported by the inspections. */
  public abstract boolean skipErrors(@NotNull PsiElement context);

  /** The reporter through which the TypeScript checks report to [holder]: the one that annotates it. */
  public @NotNull JSAnnotatorProblemReporter getProblemReporter(@NotNull AnnotationHolder holder) {
    return new JSAnnotatorProblemReporter(holder);
  }

  /** The reporter through which the reference inspections report to [holder]: the one that registers the problems in it. */
  public @NotNull JSProblemReporter<?> getReferenceInspectionProblemReporter(@NotNull ProblemsHolder holder) {
    return new JSReferenceProblemReporter(holder);
  }

  public static @NotNull TypeScriptAnnotatorCheckerProvider getCheckerProvider(@NotNull PsiElement context) {
    // The first registered provider wins and any others are ignored. [context] plays no part in
    // the choice, and BUILT_IN is used only when none is registered.
    return EP_NAME.getExtensionList().stream().findFirst().orElse(BUILT_IN);
  }
}
