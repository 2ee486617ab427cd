/*
 * Implements the jsComponentTypeOf template macro, which turns its single argument into the
 * element type of an array expression. The argument's result text is parsed as a JS expression in
 * the context of the PSI element at the template position, that element is stored on the new
 * expression's file, and the qualified type comes from ActionScript resolution; only an array type
 * yields a result, its component type as text. Every other path returns null.
 */
package com.intellij.lang.javascript.macro;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.index.JSTypeEvaluateManager;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.resolve.ActionScriptResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class JSComponentTypeOfMacro extends Macro {
  @Override
  public String getName() {
    return "jsComponentTypeOf";
  }

  @Override
  public String getPresentableName() {
    return JavaScriptBundle.message("macro.js.component.type.of");
  }

  @Override
  public Result calculateResult(Expression @NotNull [] params, ExpressionContext context) {
    // Exactly one argument is required; any other count gives no result.
    if (params.length != 1) {
      return null;
    }

    final Result result = params[0].calculateResult(context);

    if (result == null) return null;

    PsiElement element = JSMacroUtil.getElementFromContext(context);

    if (element != null) {
      final PsiFile contextPsiFile = element.getContainingFile();
      if (contextPsiFile != null) {
        JSExpression collectionExpression = JSPsiElementFactory.createJSExpression(result.toString(), element);

        final PsiFile psiFile = collectionExpression.getContainingFile();
        if (psiFile != null) {
          // Attaches the editor element under the resolve context key before the type is computed,
          // so this step must stay ahead of the type lookup.
          psiFile.putUserData(JSResolveUtil.contextKey, element);
          String expressionType = ActionScriptResolveUtil.getQualifiedExpressionType(collectionExpression, psiFile);

          if(JSTypeEvaluateManager.isArrayType(expressionType)) {
            final String type = JSTypeEvaluateManager.getComponentType(psiFile.getProject(), expressionType);
            return new TextResult(type);
          }
        }
      }
    }

    return null;
  }

  @Override
  public boolean isAcceptableInContext(TemplateContextType context) {
    return JSMacroUtil.isJSLikeContext(context);
  }
}
