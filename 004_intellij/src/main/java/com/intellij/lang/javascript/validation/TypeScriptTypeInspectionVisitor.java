package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.typescript.validation.TypeScriptFunctionSignatureChecker;
import com.intellij.lang.typescript.validation.TypeScriptTypeChecker;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Visits TypeScript code for the type inspections: each accepted call is checked against the signatures of what it calls, and the
 * problems go to the holder through a TypeScript type checker.
 */
public class TypeScriptTypeInspectionVisitor extends JSElementVisitor {
  protected final ProblemsHolder myHolder;

  public TypeScriptTypeInspectionVisitor(@NotNull ProblemsHolder holder, @NotNull TypeScriptAnnotatorCheckerProvider provider) {
    myHolder = holder;
  }

  /** Whether [element] is checked; every element is here. */
  protected boolean isAcceptable(@NotNull PsiElement element) {
    return true;
  }

  protected static @NotNull DialectOptionHolder dialectOfElement(@NotNull PsiElement element) {
    return DialectDetector.dialectOfElement(element);
  }

  /** The checker that reports the problems at [element] to the holder. */
  protected @NotNull JSTypeChecker getTypeChecker(@NotNull PsiElement element) {
    // The lambda passes its arguments to the holder in the holder's order, with the range after
    // the highlight type. A null highlight type is passed on unchanged.
    return new TypeScriptTypeChecker((place, rangeWithinElement, message, highlightType, fixes) -> {
      myHolder.registerProblem(place, message, highlightType, rangeWithinElement, fixes);
      return null;
    });
  }

  @Override
  public void visitJSCallExpression(JSCallExpression node) {
    // The default visit runs before this check.
    super.visitJSCallExpression(node);
    // Subclasses narrow the check by overriding `isAcceptable`.
    if (isAcceptable(node)) {
      // Each call gets a fresh checker and signature checker.
      new TypeScriptFunctionSignatureChecker(getTypeChecker(node)).checkFunctionCall(node);
    }
  }
}
