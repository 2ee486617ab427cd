package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type that an element's code gives it where no type is written: a function's is that of the
 * value its first return statement gives, a variable's that of its initializer.
 */
public final class TypeFromUsageDetector {
  private TypeFromUsageDetector() {
  }

  public static @Nullable JSType detectTypeFromUsage(@NotNull PsiElement element) {
    // Only functions and variables have a source expression. Any other element gives null, and so
    // do a function without a valued return and a variable without an initializer.
    JSExpression expression = element instanceof JSFunction function ? findReturnedExpression(function)
                              : element instanceof JSVariable variable ? variable.getInitializer() : null;
    return expression == null ? null : JSResolveUtil.getExpressionJSType(expression);
  }

  /** The expression of the first return statement of [element], leaving out the functions nested in it. */
  private static @Nullable JSExpression findReturnedExpression(@NotNull PsiElement element) {
    // Walks the children in order, depth first, so the first return in source order wins. A nested
    // function is skipped, since its returns give its own value.
    for (PsiElement child : element.getChildren()) {
      if (child instanceof JSFunction) continue;
      if (child instanceof JSReturnStatement) {
        for (PsiElement part : child.getChildren()) {
          if (part instanceof JSExpression expression) return expression;
        }
        // A return without a value ends the search; later returns are not looked at.
        return null;
      }
      JSExpression found = findReturnedExpression(child);
      if (found != null) return found;
    }
    return null;
  }
}
