/*
 * Reports unresolved JSX components in TypeScript files by reusing the JavaScript JSX visitor. The
 * reporter and error filter it uses come from the TypeScript checker provider of the holder's
 * file, which is looked up once for each visitor.
 */
package com.intellij.lang.typescript.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.inspections.JSXUnresolvedComponentInspection;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class TypeScriptJSXUnresolvedComponentInspection extends JSInspection {

  @Override
  public boolean isCoveredByTypeScriptServiceHighlighting() {
    // Marks the check as one that TypeScript service highlighting also covers.
    return true;
  }

  @Override
  public @NotNull HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.WEAK_WARNING;
  }

  @Override
  protected @NotNull JSElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    final TypeScriptAnnotatorCheckerProvider provider = TypeScriptAnnotatorCheckerProvider.getCheckerProvider(holder.getFile());

    return new JSXUnresolvedComponentInspection.JSUnresolvedReactComponentInspectionVisitor(provider.getReferenceInspectionProblemReporter(holder)) {
      @Override
      protected boolean isAcceptable(@NotNull PsiElement element) {
        // During on-the-fly highlighting every TypeScript element is checked; in batch runs,
        // elements that the provider says to skip are excluded.
        return (holder.isOnTheFly() || !provider.skipErrors(element)) && DialectDetector.isTypeScript(element);
      }
    };
  }
}
