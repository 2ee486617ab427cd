package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

/**
 * Checks that values fit the types declared where they go (returned values, variable values) and
 * reports each value that does not through its reporter.
 */
public class JSTypeChecker {
  protected final JSProblemReporter<?> myReporter;

  public JSTypeChecker(JSProblemReporter<?> reporter) {
    myReporter = reporter;
  }

  /**
   * Checks a return statement's value, or an arrow function's expression body, against the return
   * type its function declares.
   */
  public void checkTypesInReturnStatement(@NotNull JSElement node) {
    // Anything other than a return statement must be an expression, such as an arrow function's
    // body. Any other element fails this cast.
    JSExpression expression = node instanceof JSReturnStatement ? ((JSReturnStatement)node).getExpression() : (JSExpression)node;
    // A bare `return;` has no value to check.
    if (expression == null) return;
    // Checks against the nearest enclosing function, which for an arrow body is the arrow function
    // itself.
    JSFunction fun = PsiTreeUtil.getParentOfType(node, JSFunction.class);
    // A generator's declared type describes its iterator, not its returned values, so generators
    // are skipped. A function with no written return type has nothing to check against.
    if (fun == null || fun.isGenerator() || fun.getReturnTypeElement() == null) return;
    JSType type = fun.getReturnType(node);
    // For an async function declared `Promise<number>`, the returned value is checked against
    // `number`.
    if (fun.isAsync() && type != null) type = getAsyncFunctionReturnTypeForValidation(fun, type);
    checkExpressionIsAssignableToTypeAndReportError(expression, type, "javascript.returned.expression.type.mismatch", fun, true);
  }

  public boolean checkExpressionIsAssignableToVariable(JSVariable p,
                                                       JSExpression expr,
                                                       @PropertyKey(resourceBundle = "messages.JavaScriptBundle") String problemKey) {
    // The variable's declared type is read with the variable itself as context, and a mismatch is
    // always reported.
    return checkExpressionIsAssignableToTypeAndReportError(expr, p.getJSType(p), problemKey, p, true);
  }

  /**
   * Whether the value of [expr] may go where [type] is declared (by [declaration]); if not and
   * [report], the problem of [problemKey] is reported on [expr] with the two types. No declared or
   * no known value type passes.
   */
  protected boolean checkExpressionIsAssignableToTypeAndReportError(JSExpression expr,
                                                                    @Nullable JSType type,
                                                                    @PropertyKey(resourceBundle = "messages.JavaScriptBundle") String problemKey,
                                                                    PsiElement declaration,
                                                                    boolean report) {
    // A missing expression or declared type passes.
    if (expr == null || type == null) return true;
    JSType expressionType = getExpressionType(expr);
    // An unknown value type passes, as does any type a subclass chooses to skip.
    if (expressionType == null || skipByExpressionType(expr, expressionType)) return true;
    if (type.isDirectlyAssignableType(expressionType, null)) return true;
    if (report) {
      // The first argument is the value's type and the second the declared one, e.g. "string" then
      // "number".
      registerProblem(expr, JavaScriptBundle.message(problemKey, expressionType.getTypeText(JSType.TypeTextFormat.PRESENTABLE),
                                                     type.getTypeText(JSType.TypeTextFormat.PRESENTABLE)),
                      null);
    }
    // Returns false even when nothing is reported, so callers can still act on the mismatch.
    return false;
  }

  public void registerProblem(PsiElement place, String message, @Nullable com.intellij.codeInspection.ProblemHighlightType highlightType,
                              @NotNull LocalQuickFix @NotNull ... fixes) {
    // A null range marks the whole element.
    myReporter.registerProblem(place, null, message, highlightType, fixes);
  }

  /**
   * This hook lets subclasses pass some values unchecked; the base class skips none.
   */
  protected boolean skipByExpressionType(@NotNull JSExpression expr, @Nullable JSType expressionJSType) {
    return false;
  }

  protected @Nullable JSType getExpressionType(JSExpression expr) {
    return JSResolveUtil.getExpressionJSType(expr);
  }

  /**
   * An async function's value is checked against what its declared promise resolves to: the
   * argument of Promise&lt;T&gt;; any other declared type as it is.
   */
  protected static @NotNull JSType getAsyncFunctionReturnTypeForValidation(@NotNull JSFunction fun, @NotNull JSType returnType) {
    // Only a promise-like generic with exactly one argument is unwrapped. Any other type, even one
    // containing a promise, is checked as it is.
    if (returnType instanceof JSGenericTypeImpl generic && JSTypeUtils.isPromiseLikeType(returnType) && generic.getArguments().size() == 1) {
      return generic.getArguments().get(0);
    }
    return returnType;
  }
}
