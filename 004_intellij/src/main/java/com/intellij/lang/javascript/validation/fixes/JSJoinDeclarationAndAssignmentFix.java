/*
 * Quick fix that joins a variable declaration with a later assignment to the same variable, so
 * that `let x: number; x = 5;` becomes `let x: number = 5;`. invoke chooses a route by where the
 * assigning reference sits: a for-in head, a for-statement initializer, or an ordinary statement.
 * Each route builds declaration text from the original keyword, name and type annotation, adding
 * the right-hand side except in the for-in case. The old declaration is removed through
 * eraseStatementFixingNewlinesAndComments, which moves its comments onto the new element. On the
 * ordinary route, fixTrailingWhitespaces then tidies whitespace after the inserted statement and
 * the caret moves to the new variable.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.inspections.NewLineEraser;
import com.intellij.lang.javascript.intentions.CommentsMover;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSForStatement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * The declared variable is the start element and the assigning reference is the end element, and
 * invoke casts them back in that order.
 */
public class JSJoinDeclarationAndAssignmentFix extends LocalQuickFixOnPsiElement {
  public JSJoinDeclarationAndAssignmentFix(JSVariable node, JSReferenceExpression expression) {
    super(node, expression);
  }

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
    return JavaScriptBundle.message("js.join.declaration.assignment.inspection.fix");
  }

  @Override
  public @NotNull String getText() {
    return getFamilyName();
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile psiFile,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    JSVariable variable = (JSVariable)startElement;
    JSReferenceExpression expression = (JSReferenceExpression)endElement;

    final JSVarStatement statement = variable.getStatement();
    assert statement != null;
    final JSVarStatement.VarKeyword keyword = statement.getVarKeyword();
    assert keyword != null;
    final PsiElement parent = expression.getParent();
    // A reference that sits directly in a for-in head, as in `for (x in o)`, is replaced by the
    // keyword and name, giving `let x`.
    if (parent instanceof JSForInStatement) {
      transformForInLoop(variable, expression, statement, keyword, expression);
      return;
    }

    assert parent instanceof JSDefinitionExpression;
    final JSAssignmentExpression assignmentExpression =
      ObjectUtils.tryCast(parent.getParent(), JSAssignmentExpression.class);
    // A definition that is not the left side of an assignment is handled only when a for-in
    // statement holds it, and then the whole definition is replaced; any other case leaves the
    // code unchanged.
    if (assignmentExpression == null) {
      final JSForInStatement forInStatement = ObjectUtils.tryCast(parent.getParent(), JSForInStatement.class);
      if (forInStatement != null) {
        transformForInLoop(variable, expression, statement, keyword, parent);
      }
      return;
    }

    final JSExpression rOperand = assignmentExpression.getROperand();
    // With no right-hand side, as in incomplete code, there is nothing to join, so the fix does
    // nothing.
    if (rOperand == null) return;

    final PsiElement type = variable.getTypeElement();
    // An explicit type is kept: `x: number` yields the suffix `: number`, and an untyped variable
    // yields an empty suffix.
    final String typeAnno = type == null ? "" : ": " + type.getText();

    String newStatementText = keyword.getText() + " " + variable.getName() + typeAnno + " = " +
                              rOperand.getText();
    PsiElement assignmentParent = assignmentExpression.getParent();
    // In a for-statement initializer such as `for (x = 0; ...)`, the assignment itself is replaced
    // by the declaration text with no semicolon, because the loop header supplies its own
    // separator.
    if (assignmentParent instanceof JSForStatement) {
      final PsiElement replaced =
        assignmentExpression.replace(JSPsiElementFactory.createJSStatement(newStatementText, expression));
      eraseStatementFixingNewlinesAndComments(statement, replaced);
      return;
    }

    newStatementText += JSCodeStyleSettings.getSemicolon(variable);

    PsiElement newStatement = JSPsiElementFactory.createJSStatement(newStatementText, expression);
    final JSStatement jsStatement =
      PsiTreeUtil.getParentOfType(assignmentExpression, JSStatement.class);
    assert jsStatement != null;
    // The new declaration is inserted before the statement that holds the assignment, so it
    // already exists when the old statements are erased and can receive their comments.
    final JSVarStatement introducedStatement = (JSVarStatement)jsStatement.getParent().addBefore(newStatement, jsStatement);

    // If the statement declares other variables too, as in `let a, x;`, the statement stays and
    // only this variable is deleted.
    if (statement.getVariables().length == 1) {
      eraseStatementFixingNewlinesAndComments(statement, introducedStatement);
    }
    else {
      variable.delete();
    }

    // The enclosing statement is removed only when the assignment is its whole expression; an
    // assignment nested inside a larger expression is deleted on its own.
    if (jsStatement instanceof JSExpressionStatement && ((JSExpressionStatement)jsStatement).getExpression() == assignmentExpression) {
      eraseStatementFixingNewlinesAndComments(jsStatement, introducedStatement);
    }
    else {
      assignmentExpression.delete();
    }

    fixTrailingWhitespaces(introducedStatement);

    final Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    if (editor != null) {
      editor.getCaretModel().moveToOffset(introducedStatement.getVariables()[0].getTextOffset());
    }
  }

  private static void transformForInLoop(JSVariable variable,
                                         JSReferenceExpression expression,
                                         JSVarStatement statement,
                                         JSVarStatement.VarKeyword keyword,
                                         PsiElement parent) {
    String newStatementText = keyword.getText() + " " + variable.getName();
    final PsiElement replaced =
      parent.replace(JSPsiElementFactory.createJSStatement(newStatementText, expression));
    eraseStatementFixingNewlinesAndComments(statement, replaced);
  }

  /**
   * `prev` holds the first sibling after the new statement that is neither whitespace nor a
   * comment. When there is none, whitespace after the statement is deleted, except a final
   * line-breaking run. Otherwise, whitespace between that element and the sibling directly after
   * the statement is deleted, and that direct sibling is left alone.
   */
  private static void fixTrailingWhitespaces(PsiElement introducedStatement) {
    PsiElement prev = PsiTreeUtil.skipWhitespacesAndCommentsForward(introducedStatement);
    if (prev == null) {
      for (PsiElement next = introducedStatement.getNextSibling(); next != null; next = dropIfWhitespace(next, false)) {
      }
    }
    while (prev != null && prev.getPrevSibling() != introducedStatement) {
      prev = dropIfWhitespace(prev, true);
    }
  }

  /**
   * Returns the neighbour in the walk direction and deletes `prev` if it is whitespace. The
   * exception is a forward walk that reaches the last sibling: if that sibling contains a line
   * break, it is kept.
   */
  private static PsiElement dropIfWhitespace(PsiElement prev, boolean backwards) {
    if (PsiUtilCore.getElementType(prev) != JSTokenTypes.WHITE_SPACE) {
      return backwards ? prev.getPrevSibling() : prev.getNextSibling();
    }
    final PsiElement res = backwards ? prev.getPrevSibling() : prev.getNextSibling();
    if (!backwards && res == null && (prev.getText().contains("\n") || prev.getText().contains("\r"))) {
      return res;
    }
    prev.delete();
    return res;
  }

  /**
   * The eraser and the comment mover are built while the statement is still in the tree. Comments
   * go to the new element before the statement is deleted, and the eraser runs only after the
   * deletion.
   */
  private static void eraseStatementFixingNewlinesAndComments(JSStatement statement, PsiElement introducedStatement) {
    final NewLineEraser eraser = new NewLineEraser(statement);
    final CommentsMover commentsMover = new CommentsMover(statement);
    final Set<PsiElement> toMoveTo = Collections.singleton(introducedStatement);
    commentsMover.move(toMoveTo, toMoveTo);
    statement.delete();
    eraser.process();
  }
}
