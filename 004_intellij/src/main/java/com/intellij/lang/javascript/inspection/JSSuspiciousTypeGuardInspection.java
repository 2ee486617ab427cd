/*
 * Inspection that visits binary expressions and checks type guards. `instanceof` goes to
 * JSSuspiciousInstanceofCheck. An equality comparison of a `typeof` expression with a string
 * literal, in either order, goes to JSSuspiciousTypeOfCheck. Each check runs inside
 * withTypeEvaluationLocation for the whole expression. The highlight type comes from
 * getProblemHighlighter, which subclasses may override.
 */
package com.intellij.lang.javascript.inspection;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSSuspiciousTypeGuardInspection extends JSInspection {
  @Override
  @NotNull
  public String getShortName() {
    // The short name is the inspection's ID, and it differs from the class name.
    return "SuspiciousTypeOfGuard";
  }

  @Override
  @NotNull
  protected PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSBinaryExpression(@NotNull final JSBinaryExpression expression) {
        IElementType sign = expression.getOperationSign();

        if (sign == JSTokenTypes.INSTANCEOF_KEYWORD) {
          // `instanceof` is fully handled here and returns, so it never reaches the typeof branch
          // below.
          JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(expression, () -> JSSuspiciousInstanceofCheck.checkInstanceOfGuard(holder, expression, getProblemHighlighter()));
          return;
        }
        // Only ==, !=, === and !== go on; relational and other operators are ignored.
        if (!isEqualityLikeSign(sign)) {
          return;
        }

        // Both operands are reduced by getReferenceCandidate, and a null for either side ends the
        // visit.
        JSExpression left = JSTypeGuardUtil.getReferenceCandidate(expression.getLOperand());
        JSExpression right = JSTypeGuardUtil.getReferenceCandidate(expression.getROperand());
        if (left == null || right == null) {
          return;
        }
        JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(expression, () -> {
          // Both orders are tried, each on its own rather than as else branches, so `typeof x ===
          // 'string'` and `'string' === typeof x` are both checked. Each cast depends on
          // isStringLiteralExpression having held for that operand.
          JSPrefixExpression leftTypeOf = JSTypeGuardChecker.getTypeOfPrefixExpression(left);
          if (leftTypeOf != null && JSTypeGuardChecker.isStringLiteralExpression(right)) {
            JSSuspiciousTypeOfCheck.checkTypeofGuard(holder, expression, leftTypeOf, (JSLiteralExpression)right, sign, getProblemHighlighter());
          }
          JSPrefixExpression rightTypeOf = JSTypeGuardChecker.getTypeOfPrefixExpression(right);
          if (rightTypeOf != null && JSTypeGuardChecker.isStringLiteralExpression(left)) {
            JSSuspiciousTypeOfCheck.checkTypeofGuard(holder, expression, rightTypeOf, (JSLiteralExpression)left, sign, getProblemHighlighter());
          }
        });
      }
    };
  }

  /**
   * Default severity for every problem this inspection registers; subclasses can change it by
   * overriding.
   */
  @NotNull
  protected ProblemHighlightType getProblemHighlighter() {
    return ProblemHighlightType.GENERIC_ERROR_OR_WARNING;
  }

  /**
   * A null sign matches none of the four tokens, which the contract records as false.
   */
  @Contract("null->false")
  private static boolean isEqualityLikeSign(@Nullable IElementType sign) {
    return sign == JSTokenTypes.EQEQ || sign == JSTokenTypes.NE || sign == JSTokenTypes.NEQEQ || sign == JSTokenTypes.EQEQEQ;
  }
}
