/*
 * Offers to rewrite a single-variable declaration whose initializer is a map call with a function
 * argument into a for-of loop. It is offered only where the dialect supports for-of. isAvailable
 * checks several things: that the call is a map call, that it has a function, that the callback's
 * parameters are supported, that a suitable declaration surrounds the call, and that the callback
 * has at most one return statement. invoke repeats the call, declaration and function lookups and
 * passes them to JSConvertLoopsUtils.replaceMapCallWithForInStatement with LoopType.FOR_OF.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.inspections.JSConvertLoopsUtils;
import com.intellij.lang.javascript.inspections.JSReplaceForEachWithForOfIntention;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.JSVariableDeclaringScope;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ConvertMapToForOfIntention extends JavaScriptIntention {
  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // The dialect check comes first, so files without for-of support never reach the PSI analysis
    // in the private overload.
    return super.isAvailable(project, editor, element) && DialectDetector.hasFeature(element, JSLanguageFeature.FOR_OF) && isAvailable(element);
  }

  private static boolean isAvailable(@NotNull PsiElement element) {

    final JSCallExpression callExpression = JSReplaceForEachWithForOfIntention.findCallExpression(element);
    if (!JSConvertLoopsUtils.isMapCall(callExpression)) return false;

    final JSFunction function = JSConvertLoopsUtils.getFunction(callExpression);
    if (function == null) {
      return false;
    }
    // Passing 1 rejects callbacks with two or more parameters; for example `(x, i) => x + i` has
    // length 2, which exceeds 1.
    if (!hasOnlySupportedParameters(function, callExpression, 1)) return false;
    if (findVarDeclarationStatement(callExpression) == null) return false;
    JSBlockStatement functionBody = function.getBlock();
    // More than one return in the callback body disqualifies it; when the function has no block
    // body, the return count is not checked.
    if (functionBody != null && JSConvertLoopsUtils.getReturnStatements(functionBody).size() > 1) return false;
    return true;
  }


  /**
   * Rejects any callback with more parameters than countForLoopParams or with a rest parameter. A
   * default value is rejected unless the call passes a function reference, and a destructuring
   * parameter is rejected when it does. An empty parameter list passes.
   */
  public static boolean hasOnlySupportedParameters(@NotNull JSFunction function, @NotNull JSCallExpression callExpression, int countForLoopParams) {
    final JSParameterListElement[] parameters = function.getParameters();
    if (parameters.length > countForLoopParams) {
      return false;
    }
    for (JSParameterListElement parameter : parameters) {
      final boolean isCalledWithFunctionReference = JSConvertLoopsUtils.isCalledWithFunctionReference(callExpression);
      if (parameter.isRest()) {
        return false;
      }
      if (parameter.getInitializerOrStub() != null && !isCalledWithFunctionReference) {
        return false;
      }
      if (parameter instanceof JSDestructuringParameter && isCalledWithFunctionReference) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final JSCallExpression callExpression = JSReplaceForEachWithForOfIntention.findCallExpression(element);
    // Each lookup repeats what isAvailable required, and any null ends the action without changing
    // the file.
    if (callExpression == null) return;
    final JSVarStatement varDeclarationStatement = findVarDeclarationStatement(callExpression);
    if (varDeclarationStatement == null) return;
    final JSFunction function = JSConvertLoopsUtils.getFunction(callExpression);
    if (function == null) {
      return;
    }
    JSConvertLoopsUtils.replaceMapCallWithForInStatement(varDeclarationStatement, callExpression, function, JSConvertLoopsUtils.LoopType.FOR_OF);
  }

  @Nullable
  private static JSVarStatement findVarDeclarationStatement(@Nullable JSCallExpression callExpression) {
    // Parentheses around the call are skipped. The call must initialize a variable whose parent is
    // a var statement holding exactly one variable, and that statement must not sit directly
    // inside a JSVariableDeclaringScope. For example, `const a = xs.map(f), b = 1;` yields null
    // because it declares two variables.
    PsiElement parent = JSUtils.getParentSkipParentheses(callExpression);

    if (!(parent instanceof JSVariable)) return null;
    parent = parent.getParent();

    if (!(parent instanceof JSVarStatement)) return null;
    JSVarStatement varStatement = (JSVarStatement)parent;
    if (varStatement.getParent() instanceof JSVariableDeclaringScope) return null;
    if (varStatement.getVariables().length != 1) return null;
    return varStatement;
  }

  @Override
  @NotNull
  @IntentionFamilyName
  public String getFamilyName() {
    return JavaScriptBundle.message("js.convert.map.to.for.of.intention.family");
  }

  @Override
  public @NotNull @IntentionName String getText() {
    // The menu text is the same string as the family name.
    return getFamilyName();
  }
}
