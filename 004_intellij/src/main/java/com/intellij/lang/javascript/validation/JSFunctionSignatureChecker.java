package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;

/**
 * Checks a call against what it calls: a function by the arguments its parameters take, anything else by whether its type can
 * be called.
 */
public class JSFunctionSignatureChecker {
  protected final JSTypeChecker myTypeChecker;

  public JSFunctionSignatureChecker(JSTypeChecker typeChecker) {
    myTypeChecker = typeChecker;
  }

  /** Checks [callExpression] against each element that its method reference resolves to, until one reports a problem. */
  public void checkFunctionCall(@NotNull JSCallExpression callExpression) {
    // Only calls through a reference are checked; any other callee is left alone.
    if (!(callExpression.getMethodExpression() instanceof JSReferenceExpression methodExpression)) return;
    // The type comes from the expression, not from a result, so it is computed once for all of
    // them.
    JSType type = JSResolveUtil.getExpressionJSType(methodExpression);
    for (ResolveResult result : methodExpression.multiResolve(false)) {
      PsiElement element = result.getElement();
      // Results without an element are skipped. The first reported problem ends the loop, so a
      // call gets at most one report.
      if (element != null && !processMethodExpressionResolveResult(callExpression, methodExpression, element, type)) return;
    }
  }

  protected void registerProblem(JSCallExpression callExpression, @NotNull @InspectionMessage String message,
                                 @NotNull LocalQuickFix @NotNull ... fixes) {
    myTypeChecker.registerProblem(ValidateTypesUtil.getPlaceForSignatureProblem(callExpression, callExpression.getArgumentList()), message,
                                  ProblemHighlightType.GENERIC_ERROR, fixes);
  }

  /** Whether a value of [type] can be called, or constructed [inNewExpression]: anything but a primitive value can. */
  protected boolean isCallableType(boolean inNewExpression, @NotNull JSType type, PsiElement context) {
    // Only primitive types are refused here; being protected, this check can be overridden to
    // refuse more.
    return !(type instanceof JSPrimitiveType);
  }

  /**
   * Moves [matchedParams], the parameter index of each argument in order, to the next matching that leaves out other parameters:
   * the last argument that can move to a later parameter does, and those after it follow it. False when there is none.
   */
  protected boolean obtainNextMatchedParams(int[] matchedParams, JSParameterItem[] parameters) {
    // matchedParams holds rising parameter indices. A position can move while the positions after
    // it still fit: its index plus the arguments from it on must stay below the parameter count.
    // With 2 arguments and 3 parameters the matchings are [0,1], [0,2], [1,2], then false.
    for (int i = matchedParams.length - 1; i >= 0; i--) {
      if (matchedParams[i] + matchedParams.length - i < parameters.length) {
        matchedParams[i]++;
        for (int j = i + 1; j < matchedParams.length; j++) {
          matchedParams[j] = matchedParams[j - 1] + 1;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Checks the call against [resolveResult]: a function by its parameters, anything else by [type], the type of the method
   * expression. False when a problem was reported.
   */
  protected boolean processMethodExpressionResolveResult(JSCallExpression callExpression,
                                                         JSReferenceExpression methodExpression,
                                                         PsiElement resolveResult,
                                                         JSType type) {
    if (resolveResult instanceof JSFunctionItem function) {
      return checkArguments(callExpression, function.getParameters());
    }
    if (type != null && !isCallableType(callExpression instanceof JSNewExpression, type, callExpression)) {
      registerProblem(callExpression, JavaScriptBundle.message("javascript.validation.message.not.callable",
                                                               type.getTypeText(JSType.TypeTextFormat.PRESENTABLE)));
      return false;
    }
    return true;
  }

  /** Tries the matchings of the arguments to [parameters], the parameters in order first; reports when none fits. */
  private boolean checkArguments(JSCallExpression callExpression, JSParameterItem[] parameters) {
    JSExpression[] arguments = callExpression.getArguments();
    // With at least as many arguments as parameters, every parameter is matched in order and no
    // other matching exists. The extra arguments are left to the rest parameter.
    int[] matchedParams = new int[Math.min(arguments.length, parameters.length)];
    for (int i = 0; i < matchedParams.length; i++) {
      matchedParams[i] = i;
    }
    // Written as do-while so the in-order matching is tried even when no other exists, as with no
    // arguments.
    do {
      if (isMatched(matchedParams, arguments.length, parameters)) return true;
    }
    while (obtainNextMatchedParams(matchedParams, parameters));
    // The message gives the parameter count first, then the argument count.
    registerProblem(callExpression, JavaScriptBundle.message("javascript.validation.message.arguments.count",
                                                             parameters.length, arguments.length));
    return false;
  }

  /** Every argument has a parameter (those beyond the last one the rest parameter) and every parameter left out is optional. */
  private static boolean isMatched(int[] matchedParams, int argumentCount, JSParameterItem[] parameters) {
    boolean hasRest = parameters.length > 0 && parameters[parameters.length - 1].isRest();
    // Arguments beyond the matched ones need a rest parameter.
    if (argumentCount > matchedParams.length && !hasRest) return false;
    boolean[] matched = new boolean[parameters.length];
    for (int index : matchedParams) {
      matched[index] = true;
    }
    for (int i = 0; i < parameters.length; i++) {
      // f(a, b?, c) called with two arguments: [0,1] leaves c out and fails, while [0,2] leaves
      // the optional b out and matches.
      if (!matched[i] && !parameters[i].isOptional() && !parameters[i].isRest()) return false;
    }
    return true;
  }
}
