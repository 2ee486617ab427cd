/*
 * Flags every JSX literal whose dialect is not TypeScript, reporting it on the whole literal with
 * a fixed message and no quick fix.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class JSXSyntaxUsedInspection extends JSInspection {
  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder,
                                                     final @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSXmlLiteralExpression(@NotNull JSXmlLiteralExpression node) {
        // JSX inside TypeScript-dialect code is never reported by this check.
        if (!DialectDetector.isTypeScript(node)) {
          holder.registerProblem(node, JavaScriptBundle.message("jsx.syntax.used.description"));
        }
      }
    };
  }
}
