package com.intellij.lang.javascript.validation;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.openapi.util.Trinity;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks of calls against the parameters they fill.
 */
public final class ValidateTypesUtil {
  private ValidateTypesUtil() {
  }

  /**
   * The fewest arguments a call of [parameters] needs (those before the first optional, defaulted or
   * rest one), the most it takes (every parameter; unbounded with a rest one), and whether a rest
   * parameter takes the remaining arguments.
   */
  public static @NotNull Trinity<Integer, Integer, Boolean> getMinMaxParameters(JSParameterListElement @NotNull [] parameters) {
    // Counts only parameters before the first optional, defaulted or rest one. A plain parameter
    // after those is not counted. For `(a, b?, c)` this gives min 1, max 3, no rest. For `(a,
    // ...r)` it gives 1, Integer.MAX_VALUE, true.
    int min = 0;
    boolean required = true;
    boolean rest = false;
    for (JSParameterListElement parameter : parameters) {
      if (parameter.isRest()) {
        rest = true;
        required = false;
      }
      else if (parameter.isOptional() || parameter.getInitializer() != null) {
        required = false;
      }
      else if (required) {
        min++;
      }
    }
    // Integer.MAX_VALUE stands for no upper limit. Without a rest parameter the maximum is every
    // parameter.
    return Trinity.create(min, rest ? Integer.MAX_VALUE : parameters.length, rest);
  }

  /** Whether a call of [function] needs an argument: it has a parameter before any optional, defaulted or rest one. */
  public static boolean hasRequiredParameters(@NotNull JSFunction function) {
    // True when at least one plain parameter comes before any optional, defaulted or rest one.
    return getMinMaxParameters(function.getParameters()).first > 0;
  }

  /** Where a problem of a call's signature shows: its argument list, or the whole call without one. */
  public static @NotNull PsiElement getPlaceForSignatureProblem(@NotNull JSCallExpression callExpression, @Nullable JSArgumentList argumentList) {
    // A call written without an argument list is marked on the whole call.
    return argumentList != null ? argumentList : callExpression;
  }
}
