// Stand-in for the JavaScript language core: the expression conditions and selectors of JavaScript postfix templates.
package com.intellij.lang.javascript.template.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public final class JSPostfixTemplateUtils {
  /** An expression that is no literal. */
  public static final Condition<PsiElement> DEFAULT_AND_NON_LITERAL_CONDITION =
    element -> element instanceof JSExpression && !(element instanceof JSLiteralExpression);

  /** An element of TypeScript code. */
  public static final Condition<PsiElement> TYPESCRIPT_CONDITION = element -> DialectDetector.isTypeScript(element);

  private JSPostfixTemplateUtils() {
  }

  /** Selects the expressions around the context that end at the caret and that [condition] holds for. */
  public static PostfixTemplateExpressionSelector selectorAllExpressionsWithCurrentOffset(Condition<PsiElement> condition) {
    return (context, document, offset) -> {
      List<PsiElement> result = new ArrayList<>();
      for (PsiElement e = context; e != null; e = e.getParent()) {
        if (e instanceof JSExpression && e.getTextRange().getEndOffset() == offset && condition.value(e)) result.add(e);
      }
      return result;
    };
  }
}
