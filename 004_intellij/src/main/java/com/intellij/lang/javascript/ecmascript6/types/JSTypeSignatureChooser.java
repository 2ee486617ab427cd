package com.intellij.lang.javascript.ecmascript6.types;

import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses among the overloads that a call may mean, by the arguments the call passes.
 */
public class JSTypeSignatureChooser {
  private final JSCallLikeExpression myCall;

  public JSTypeSignatureChooser(@NotNull JSCallLikeExpression call) {
    myCall = call;
  }

  /**
   * The candidates whose parameters the call's arguments fit: as many arguments as the required parameters at least, and
   * no more than all of them unless the last is a rest parameter. With UNIQUE strictness a choice is made only when one
   * candidate fits; otherwise all the candidates stay.
   */
  public ResolveResult @NotNull [] chooseOverload(ResolveResult @NotNull [] candidates, @NotNull OverloadStrictness strictness) {
    // Only the number of arguments is compared; their types play no part.
    int argumentCount = myCall.getArguments().length;
    List<ResolveResult> fitting = new ArrayList<>();
    for (ResolveResult candidate : candidates) {
      if (candidate.getElement() instanceof JSFunctionItem function && fits(function.getParameters(), argumentCount)) {
        fitting.add(candidate);
      }
    }
    // With none or several fitting, the input array is returned as it came, not a copy.
    return fitting.size() == 1 ? fitting.toArray(ResolveResult.EMPTY_ARRAY) : candidates;
  }

  /**
   * Example: `(a, b?, ...c)` has one required parameter and a rest, so one or more arguments fit.
   * `(a, b?)` takes only one or two.
   */
  private static boolean fits(JSParameterItem @NotNull [] parameters, int argumentCount) {
    int required = 0;
    for (JSParameterItem parameter : parameters) {
      if (!parameter.isOptional() && !parameter.isRest()) required++;
    }
    boolean rest = parameters.length > 0 && parameters[parameters.length - 1].isRest();
    return argumentCount >= required && (rest || argumentCount <= parameters.length);
  }
}
