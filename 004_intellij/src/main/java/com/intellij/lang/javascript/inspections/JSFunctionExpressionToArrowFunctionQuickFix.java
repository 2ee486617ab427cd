/*
 * A quick fix rebuilds a function expression as arrow-function source text from its parameter list
 * and block. It parses that text as an expression and replaces the original expression with the
 * result. Only the parameter list, the body and the async modifier reach the new text, so any name
 * the function expression had is not part of it.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Replaces a function expression with an arrow function of the same parameters and body, keeping
 * async.
 */
public class JSFunctionExpressionToArrowFunctionQuickFix extends LocalQuickFixOnPsiElement {
  public JSFunctionExpressionToArrowFunctionQuickFix(@NotNull JSFunctionExpression function) {
    super(function);
  }

  @Override
  public @Nls @NotNull String getText() {
    return getFamilyName();
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.function.expression.to.arrow.fix.name");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    JSFunctionExpression function = (JSFunctionExpression)startElement;
    JSParameterList parameters = function.getParameterList();
    JSBlockStatement body = function.getBlock();
    // Both parts are needed to build the text; if either is missing the fix does nothing.
    if (parameters == null || body == null) return;
    JSAttributeList attributes = function.getAttributeList();
    // The async modifier is the only attribute carried over, as a prefix of the new text.
    String async = attributes != null && attributes.hasModifier(JSAttributeList.ModifierType.ASYNC) ? "async " : "";
    // For async function (a, b) { return a; } the text is async (a, b) => { return a; }, parsed
    // with the old function as context before it replaces that function.
    JSChangeUtil.replaceExpression(function, JSPsiElementFactory.createJSExpression(async + parameters.getText() + " => " + body.getText(), function));
  }
}
