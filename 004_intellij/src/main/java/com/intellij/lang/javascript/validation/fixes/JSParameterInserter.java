/*
 * Adds a parameter to a function and rewrites calls so that they pass a value for it. build places
 * the insertion point just after the last non-rest parameter, and records whether rest parameters
 * follow it and whether the parameter before it is optional. doInsert must run before fixCall,
 * because it stores the optional flag and the initializer text that fixCall writes into each call.
 * The list is held through a smart pointer so that it can still be found after PSI edits made
 * between build and doInsert.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.refactoring.changeSignature.JSChangeSignatureUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSParameterInserter {
  private final int myParameterIndex;
  private final SmartPsiElementPointer<JSParameterList> myParameterListPointer;
  /**
   * Taken from the code style at the first call that is rewritten, then reused for every later
   * call.
   */
  private String mySemicolon;
  private boolean myOptionalParameter;
  private String myParameterInitializer;
  private final boolean myHasRestParameterAfter;
  private final boolean myHasOptionalParameterBefore;

  private JSParameterInserter(JSParameterList parameterList, int parameterIndex, boolean hasRestParameterAfter,
                              boolean hasOptionalParameterBefore) {
    myParameterListPointer = SmartPointerManager.createPointer(parameterList);
    myParameterIndex = parameterIndex;
    myHasRestParameterAfter = hasRestParameterAfter;
    myHasOptionalParameterBefore = hasOptionalParameterBefore;
  }

  /**
   * The scan runs from the end and skips trailing rest parameters. For `(a, b?, ...r)` the result
   * is index 2, a rest parameter after, and an optional parameter before. A list that is empty or
   * holds only rest parameters gives index 0.
   */
  public static @Nullable JSParameterInserter build(@NotNull JSFunction fun) {
    final JSParameterList parameterList = fun.getParameterList();
    if (parameterList == null) return null;
    final JSParameterListElement[] existingParameters = parameterList.getParameters();
    int index = 0;
    boolean hasParameterAfter = false;
    boolean hasOptionalParameterBefore = false;
    for (int i = existingParameters.length - 1; i >= 0; --i) {
      final JSParameterListElement existingParameter = existingParameters[i];
      if (!existingParameter.isRest()) {
        index = i + 1;
        hasOptionalParameterBefore = existingParameter.isOptional();
        break;
      }
      hasParameterAfter = true;
    }
    return new JSParameterInserter(parameterList, index, hasParameterAfter, hasOptionalParameterBefore);
  }

  public JSParameter doInsert(String type, boolean isOptional, String parameterInitializer) {
    myParameterInitializer = parameterInitializer;
    myOptionalParameter = isOptional;
    final JSParameterList ownParameterList = myParameterListPointer.getElement();
    // Parsing a dummy function with the text between two placeholder parameters yields a parameter
    // that comes with its neighbouring commas. `type` is the whole parameter text.
    final JSParameterListElement createdParameter = JSPsiElementFactory
      .createJSSourceElement("function xxx (x," + type + ",x2) {}", ownParameterList, JSFunction.class)
      .getParameters()[1];
    final JSParameterList parameterList = JSChangeSignatureUtil.addParenthesesIfNeeded(ownParameterList);
    final boolean hasParameters = parameterList.getParameters().length > 0;

    // The anchor is the parameter just before the insertion index, or the opening parenthesis when
    // the new parameter goes first.
    final PsiElement insertionAnchor =
      hasParameters && myParameterIndex > 0
      ? parameterList.getParameters()[myParameterIndex - 1]
      : Objects.requireNonNull(parameterList.getNode().findChildByType(JSTokenTypes.LPAR)).getPsi();
    // After an existing parameter, the range runs from the leading comma, giving `, p`. When it
    // goes first before existing parameters, the range ends with the trailing comma, giving `p,`.
    // In an empty list, only the parameter is added.
    parameterList.addRangeAfter(hasParameters && myParameterIndex > 0 ? createdParameter.getPrevSibling() : createdParameter,
                                hasParameters && myParameterIndex == 0 ? createdParameter.getNextSibling() : createdParameter,
                                insertionAnchor);

    // The first parameter after the anchor is the one just inserted.
    return (JSParameter)PsiTreeUtil.getNextSiblingOfType(insertionAnchor, JSParameter.class);
  }

  public void fixCall(JSCallExpression expr) {
    final JSExpression[] expressions = expr.getArguments();
    // A trailing rest parameter absorbs one argument past the insertion position, when there is
    // one, so that argument doesn't count toward positional arguments.
    final int effectiveParametersCount =
      expressions.length - (myHasRestParameterAfter && expressions.length > myParameterIndex ? 1 : 0);
    // Calls that already pass fewer arguments than the index are left as they are. A call that
    // stops exactly at the index is also left, when the new parameter is optional and no optional
    // parameter precedes it. With index 2 and an optional parameter, `f(1, 2)` is left unchanged.
    if (effectiveParametersCount < myParameterIndex ||
        (effectiveParametersCount == myParameterIndex && myOptionalParameter && !myHasOptionalParameterBefore)) {
      return;
    }

    if (mySemicolon == null) {
      mySemicolon = JSCodeStyleSettings.getSemicolon(expr);
    }
    String text = "";
    if (expr instanceof JSNewExpression) text+="new ";

    text+=expr.getMethodExpression().getText()+"(";
    // The initializer is placed before argument i when i equals the index, and the three checks
    // cover index 0, a middle position and the end. With index 1, `f(a, b)` becomes `f(a,INIT,b)`,
    // and the trailing comma is trimmed.
    int i = 0;
    if (i == myParameterIndex) {
      text+= myParameterInitializer;
      text+=",";
    }
    for (JSExpression expression : expressions) {
      if (i == myParameterIndex && i > 0) {
        text+= myParameterInitializer;
        text+=",";
      }
      text+=expression.getText();
      text+=",";
      ++i;
    }
    if (i == myParameterIndex && i > 0) {
      text+= myParameterInitializer;
      text+=",";
    }
    text = StringUtil.trimEnd(text, ",");
    text+=")";
    text+=mySemicolon;

    expr.replace(JSPsiElementFactory.createJSExpression(text, expr));
  }

  /**
   * True when the parameter before the insertion point is optional, so a caller can make the new
   * parameter optional too.
   */
  public boolean mustBeOptional() {
    return myHasOptionalParameterBefore;
  }
}
