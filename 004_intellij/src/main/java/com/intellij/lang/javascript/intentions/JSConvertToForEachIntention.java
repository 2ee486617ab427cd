/*
 * Offers to rewrite a for-in loop over an array as a forEach call. isAvailable finds the nearest
 * enclosing for-in loop and checks that it is not already for-each, that its iteration variable
 * resolves, that the collection is an array and that the body can be extracted into a function.
 * invoke finds the same loop and hands it to
 * JSConvertIndexedToForEachIntention.replaceWithForEach. Both use
 * resolveForInLoopIterationVariable to locate the loop variable.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.inspections.JSConvertLoopsUtils;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSConvertToForEachIntention extends JavaScriptIntention {
  @Override
  public boolean isAvailable(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) {
    // The search stops at whichever comes first, so a caret inside a block within the loop body
    // finds the block and the intention is not offered.
    final JSStatement parentStatement =
      PsiTreeUtil.getParentOfType(element, JSForInStatement.class, JSBlockStatement.class);
    if (!(parentStatement instanceof JSForInStatement)) {
      return false;
    }
    final JSForInStatement forInStatement = (JSForInStatement)parentStatement;
    if (forInStatement.isForEach()) {
      return false;
    }

    final PsiElement indexVariable = resolveForInLoopIterationVariable(forInStatement);
    if (indexVariable == null) {
      return false;
    }

    final JSExpression arrayExpression = forInStatement.getCollectionExpression();
    if (arrayExpression == null || !JSConvertLoopsUtils.isArrayType(arrayExpression)) {
      return false;
    }

    return JSConvertLoopsUtils.canExtractLoopBodyToFunction(forInStatement, arrayExpression, indexVariable);
  }

  @Nullable
  public static PsiElement resolveForInLoopIterationVariable(@NotNull JSForInStatement forInStatement) {
    // try in initialization statement (for simple loops)
    JSVarStatement varDeclaration = forInStatement.getVarDeclaration();
    // Matches a declaration of exactly one variable whose direct parent is that declaration, as in
    // "for (var i in arr)".
    if (varDeclaration != null && varDeclaration.getVariables().length == 1 &&
        varDeclaration.equals(varDeclaration.getVariables()[0].getParent())) {
      return varDeclaration.getVariables()[0];
    }
    // Otherwise the variable expression is resolved, as in "for (i in arr)" with i declared
    // elsewhere.
    return JSConvertLoopsUtils.resolveLoopInitializationVariable(forInStatement.getVariableExpression());
  }


  @Override
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    // Only the loop lookup is repeated here; the remaining checks are left to isAvailable having
    // passed.
    final JSStatement parentStatement =
      (JSStatement)PsiTreeUtil.getParentOfType(element, JSForInStatement.class, JSBlockStatement.class);
    if (!(parentStatement instanceof JSForInStatement)) {
      return;
    }
    final JSForInStatement forInStatement = (JSForInStatement)parentStatement;
    final JSExpression arrayExpression = forInStatement.getCollectionExpression();
    final PsiElement indexVariable = resolveForInLoopIterationVariable(forInStatement);
    JSConvertIndexedToForEachIntention.replaceWithForEach(project, editor, forInStatement, arrayExpression, indexVariable);
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return JavaScriptBundle.message("js.convert.to.foreach.intention.name");
  }

  @NotNull
  @Override
  public String getText() {
    // The menu text is the same message as the family name.
    return JavaScriptBundle.message("js.convert.to.foreach.intention.name");
  }
}
