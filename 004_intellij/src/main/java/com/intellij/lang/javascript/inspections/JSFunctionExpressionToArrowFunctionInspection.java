/*
 * Flags function expressions that could be written as arrow functions and offers a quick fix that
 * converts them. A candidate needs a dialect with arrow functions, must not be a generator, use
 * arguments or already be an arrow, and must have a parameter list. It is also skipped when
 * assigned to something JSUtils.isMember accepts, when it uses this, or when it is unassigned,
 * named and refers to its own name. The highlight covers the text from the start of the expression
 * to the end of its parameter list.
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
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JSFunctionExpressionToArrowFunctionInspection extends JSInspection {
  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                                                        @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSFunctionExpression(@NotNull JSFunctionExpression node) {
        if (!DialectDetector.hasFeature(node, JSLanguageFeature.ARROW_FUNCTIONS)) return;

        JSParameterList parameterListElement = node.getParameterList();
        if (!node.isGenerator() &&
            !node.isReferencesArguments() &&
            !node.isArrowFunction()
            && parameterListElement != null)
        {
          JSQualifiedNamedElement parent = node.getElementAssignedTo();
          if (JSUtils.isMember(parent)) {
            return;
          }

          String functionExpressionName = node.getName();
          // An arrow function would take this from the enclosing scope instead of receiving its
          // own, so any use of this rules out the conversion.
          if (hasThisReferences(node)) {
            return;
          }

          if (parent == null && StringUtil.isNotEmpty(functionExpressionName)) {
            // An arrow function has no name of its own, so a self-reference would break;
            // processElements returns false on the first match. Assigned expressions skip this
            // test entirely.
            if (!PsiTreeUtil.processElements(node, element -> !isRecursiveCall(functionExpressionName, element))) return;
          }

          // For "function foo(a, b) { return a; }" the range covers "function foo(a, b)", since
          // the end offset is measured within the expression.
          int endOffset = parameterListElement.getTextRangeInParent().getEndOffset();
          holder.registerProblem(node, new TextRange(0, endOffset),
                                 JavaScriptBundle.message(
                                   "js.inspection.function.expression.is.used.instead.of.arrow"),
                                 new LocalQuickFix[]{new JSFunctionExpressionToArrowFunctionQuickFix(node)});
        }
      }
    };
  }

  /**
   * Walks the body but not nested regular functions, whose this is their own; skipLambdas
   * returning false means nested arrow functions are searched, since their this is the outer one.
   * The walk stops at the first this found.
   */
  public static boolean hasThisReferences(@NotNull JSFunction function) {
    Ref<Boolean> ref = new Ref<>(Boolean.FALSE);
    function.acceptChildren(new JSRecursiveWalkingElementSkippingNestedFunctionsVisitor() {
      @Override
      protected boolean skipLambdas() {
        return false;
      }

      public void visitJSThisExpression(@NotNull JSThisExpression node) {
        ref.set(Boolean.TRUE);
        stopWalking();
      }
    });
    return Boolean.TRUE.equals(ref.get());
  }

  private static boolean isRecursiveCall(@NotNull String innerName, @NotNull PsiElement element) {
    // Any reference expression with that exact name counts, not only calls, so passing the
    // function by its own name also blocks the conversion.
    return element instanceof JSReferenceExpression && JSSymbolUtil.isAccurateReferenceExpressionName((JSReferenceExpression)element, innerName);
  }
}
