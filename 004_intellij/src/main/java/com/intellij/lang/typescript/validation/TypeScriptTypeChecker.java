/*
 * A TypeScript type checker that wraps the given reporter so each problem reaches it with a null
 * highlight type. Return checks are limited to non-generator functions with a declared return
 * type. Async return types are adjusted for validation and type predicates are unwrapped before
 * the check. Optional variables also accept undefined. Symbol-typed initializers of variables
 * declared as unique symbol are skipped. Implicit types in computed expression types are replaced
 * with any.
 */
package com.intellij.lang.typescript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSOptionalOwner;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable;
import com.intellij.lang.javascript.psi.types.TypeScriptTypePredicateTypeImpl;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.primitives.JSSymbolType;
import com.intellij.lang.javascript.validation.JSProblemReporter;
import com.intellij.lang.javascript.validation.JSTypeChecker;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

public class TypeScriptTypeChecker extends JSTypeChecker {
  public <T> TypeScriptTypeChecker(JSProblemReporter<T> reporter) {
    super(new JSProblemReporter<T>() {
      @Override
      @Nullable
      public T registerProblem(PsiElement place,
                               TextRange rangeWithinElement,
                               @NotNull @InspectionMessage String message,
                               @Nullable ProblemHighlightType highlightType,
                               @NotNull LocalQuickFix @NotNull ... fixes) {
        // The caller's highlightType is discarded, and null is passed on with the same place,
        // range, message and fixes.
        return reporter.registerProblem(place, rangeWithinElement, message, null, fixes);
      }
    });
  }

  @Override
  public void checkTypesInReturnStatement(@NotNull JSElement node) {
    // Any node that is not a return statement is cast as an expression itself. A bare return with
    // no expression leaves expression null and exits on the next line.
    JSExpression expression = node instanceof JSReturnStatement ? ((JSReturnStatement)node).getExpression() : (JSExpression)node;
    if (expression == null) return;
    JSFunction fun = PsiTreeUtil.getParentOfType(node, JSFunction.class);
    // Return checks are skipped outside a function and inside generators.
    if (fun == null || fun.isGenerator()) return;
    PsiElement returnTypeElement = fun.getReturnTypeElement();
    // Only functions with an explicit return type annotation are checked here.
    if (returnTypeElement == null) return;

    JSType returnType = fun.getReturnType(node);
    // For async functions, the declared type is converted by the base class's validation helper
    // before the comparison.
    if (fun.isAsync() && returnType != null) returnType = getAsyncFunctionReturnTypeForValidation(fun, returnType);

    if (returnType instanceof TypeScriptTypePredicateTypeImpl) {
      // A type predicate such as `x is string` is replaced by its simple form, so the returned
      // expression is compared against that form.
      returnType = ((TypeScriptTypePredicateTypeImpl)returnType).asSimpleType();
    }
    checkExpressionIsAssignableToTypeAndReportError(expression, returnType, "javascript.returned.expression.type.mismatch", fun, true);
  }

  @Override
  public boolean checkExpressionIsAssignableToVariable(JSVariable p,
                                                       JSExpression expr,
                                                       @PropertyKey(resourceBundle = "messages.JavaScriptBundle") String problemKey) {
    JSType type = null;
    // The variable's type is used only if it has a type annotation or the expression is not its
    // own initializer. For an unannotated `let x = expr` checked against expr, the type stays null
    // rather than being read from the variable.
    if (p.getTypeElement() != null || p.getInitializer() != expr) type = p.getJSType(p);
    // An optional variable, such as a parameter declared `p?: string`, gets undefined added to its
    // type, so undefined is assignable to it.
    if (type != null && p instanceof JSOptionalOwner && ((JSOptionalOwner)p).isOptional()) type = JSTypeGuardUtil.wrapWithUndefined(type,
                                                                                                                                   null);
    return checkExpressionIsAssignableToTypeAndReportError(expr, type, problemKey, p, true);
  }

  @Override
  protected boolean skipByExpressionType(@NotNull JSExpression expr, @Nullable JSType expressionJSType) {
    // Skips only a symbol-typed expression that is the initializer of a variable annotated as
    // unique symbol. Whitespace is ignored when comparing the annotation text, and the same
    // expression used anywhere else is not skipped.
    if (expressionJSType instanceof JSSymbolType) {
      final PsiElement exprParent = expr.getParent();
      if (exprParent instanceof TypeScriptVariable && ((TypeScriptVariable)exprParent).getInitializer() == expr) {
        final TypeScriptType element = ((TypeScriptVariable)exprParent).getTypeElement();
        if (element instanceof TypeScriptSingleType && StringUtil.equalsIgnoreWhitespaces(element.getText(), "unique symbol")) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  protected @Nullable JSType getExpressionType(JSExpression expr) {
    JSType type = super.getExpressionType(expr);
    // A null type stays null, and any other type has its implicit parts replaced with any before
    // the base class uses it.
    return type == null ? null : JSTypeUtils.replaceImplicitTypesWithAny(type);
  }
}
