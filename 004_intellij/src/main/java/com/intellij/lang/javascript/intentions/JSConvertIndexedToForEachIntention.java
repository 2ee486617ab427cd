/*
 * An intention that rewrites an indexed for loop that walks an array in sequence into a forEach
 * call. isAvailable and invoke both find the enclosing for statement and ask JSConvertLoopsUtils
 * for the index element and the iterated array expression; availability also requires that the
 * loop body can be extracted into a function. The public static replaceWithForEach does the
 * rewrite. It braces the body, resolves the collection, looks for a variable statement that
 * assigns the collection item and passes it to the replacement. It starts a rename template for
 * the callback argument when no such statement exists.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.inspections.JSConvertLoopsUtils;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSForStatement;
import com.intellij.lang.javascript.psi.JSLoopStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSConvertIndexedToForEachIntention extends JavaScriptIntention {
  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;
    final JSForStatement forStatement = findForStatement(element);

    if (forStatement == null) return false;

    final Pair<PsiElement, JSExpression> pair = JSConvertLoopsUtils.getSequentiallyIteratedArrayIndexedFor(forStatement);

    // Both the element and the array expression must be present; a pair with either half null
    // disqualifies the loop.
    if (pair == null || pair.first == null || pair.second == null) {
      return false;
    }

    final JSExpression expression = pair.second;
    final PsiElement varElement = pair.first;

    return JSConvertLoopsUtils.canExtractLoopBodyToFunction(forStatement, expression, varElement);
  }

  @Nullable
  private static JSForStatement findForStatement(@NotNull PsiElement element) {
    // The search stops at the first block statement, so the loop is found only from its header or
    // an unbraced body; with the caret inside a braced body, the block is hit first and null is
    // returned.
    final JSStatement parent = PsiTreeUtil.getParentOfType(element, JSForStatement.class, JSBlockStatement.class);

    if (!(parent instanceof JSForStatement)) return null;

    return (JSForStatement) parent;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final JSForStatement forStatement = findForStatement(element);
    if (forStatement == null) return;
    final Pair<PsiElement, JSExpression> pair = JSConvertLoopsUtils.getSequentiallyIteratedArrayIndexedFor(forStatement);

    // Only a null pair is checked here, because replaceWithForEach returns early when either half
    // is null.
    if (pair == null) return;

    final PsiElement varElement = pair.first;
    final JSExpression expression = pair.second;
    replaceWithForEach(project, editor, forStatement, expression, varElement);
  }

  public static void replaceWithForEach(@NotNull Project project, @Nullable Editor editor, @NotNull JSLoopStatement statement, @Nullable JSExpression qualifierExpression,
                                        @Nullable PsiElement varExpressionToReplace) {
    if (varExpressionToReplace == null || qualifierExpression == null) return;
    final JSStatement body = statement.getBody();
    if (body == null) return;
    // Braces are added first, so the body is a block before the item assignment is searched for
    // and the loop is replaced.
    JSRefactoringUtil.addBracesToStatement(body);
    //noinspection ConstantConditions
    final PsiElement collectionReference = JSConvertLoopsUtils.resolveCollectionReference(qualifierExpression);
    if (collectionReference == null) return;
    
    JSVarStatement assignStatementToDelete = JSConvertLoopsUtils.findCollectionItemAssignment(body, collectionReference, varExpressionToReplace);
    JSStatement jsForEachStatement = JSConvertLoopsUtils.replaceLoopWithForEachFunction(project, statement, qualifierExpression, varExpressionToReplace, assignStatementToDelete);
    
    // The argument-name template starts only when a statement was produced and no item assignment
    // was found; when one exists, it goes to the replacement instead.
    if (jsForEachStatement != null && assignStatementToDelete == null) {
      JSConvertLoopsUtils.invokeReplaceArgumentNameTemplate(project, editor, jsForEachStatement);
    }
  }

  @NotNull
  @Override
  public String getFamilyName() {
    // The family name equals the display text.
    return getText();
  }

  @Override
  @Nls
  @NotNull
  public String getText() {
    return JavaScriptBundle.message("js.convert.indexed.for.to.foreach.intention.family");
  }
}
