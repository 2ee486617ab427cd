package com.intellij.lang.javascript.actions;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSShowTypeInfoAction {
  private JSShowTypeInfoAction() {
  }

  /** The type that the documentation shows for [element]: an expression's evaluated type, else the element's own type. */
  public static @Nullable JSType getTypeForDocumentation(@NotNull PsiElement element) {
    // An expression gets the type its evaluation gives; any other element, such as a declaration,
    // its own type; either may be null.
    if (element instanceof JSExpression expression) {
      return JSResolveUtil.getExpressionJSType(expression);
    }
    return JSTypeUtils.getTypeOfElement(element);
  }
}
