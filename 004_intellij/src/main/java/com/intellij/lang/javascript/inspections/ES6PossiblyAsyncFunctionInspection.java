/*
 * Flags an unresolved reference named `await` inside a function when the file's language dialect
 * supports async/await, and offers a quick fix that makes the enclosing function async. The
 * visitor checks each reference expression, and `registerProblem` attaches the fix to the function
 * it found.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class ES6PossiblyAsyncFunctionInspection extends JSInspection {
  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                                     @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSReferenceExpression(@NotNull JSReferenceExpression node) {
        // Dialects without async/await have no async functions to convert to, so nothing is
        // reported there.
        if (!DialectDetector.hasFeature(node, JSLanguageFeature.ASYNC_AWAIT)) {
          return;
        }
        if (JSSymbolUtil.isAccurateReferenceExpressionName(node, "await")) {
          JSFunction parentFunction = PsiTreeUtil.getContextOfType(node, JSFunction.class);
          // The resolve check keeps a declared variable or parameter named `await` from being
          // reported; only names that resolve to nothing count.
          if (parentFunction != null && node.resolve() == null) {
            registerProblem(node, parentFunction);
          }
        }
        // Calling the parent visitor keeps the default traversal into nested elements.
        super.visitJSReferenceExpression(node);
      }

      // The quick fix is bound to the enclosing function found by `getContextOfType`, not to the
      // reference itself.
      private void registerProblem(@NotNull PsiElement node, @NotNull JSFunction parentFunction) {
        LocalQuickFix[] fixes = new LocalQuickFix[]{
          new ES6MakeFunctionAsyncFix(parentFunction)
        };
        holder.registerProblem(node, JavaScriptBundle.message("js.await.in.synchronous.function"), fixes);
      }
    };
  }
}
