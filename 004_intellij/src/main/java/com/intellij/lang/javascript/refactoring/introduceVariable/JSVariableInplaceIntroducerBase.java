/*
 * Base for in-place variable introducers that records at construction whether the selected
 * expression makes up a whole expression statement, whether that expression is parenthesized, and
 * its dialect. The flags steer caret placement, what getExpr reports, and how deleteTemplateField
 * removes the inserted variable. In statement mode the declaration is turned back into an
 * expression statement; otherwise the variable alone is deleted and the expression is found again
 * through a smart pointer. Both paths end by rebuilding the expression marker and restoring
 * sub-expression ranges.
 */
package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.refactoring.introduce.BaseIntroduceSettings;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseInplaceIntroducer;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceDialog;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceHandler;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceHandler.BaseIntroduceContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.Nullable;

public abstract class JSVariableInplaceIntroducerBase extends JSBaseInplaceIntroducer<BaseIntroduceSettings> {

  /**
   * Set once from the selected expression; the parenthesized flag can be true only when this one
   * is.
   */
  protected final boolean myIntroducingExpressionStatement;
  protected final boolean myParenthesizedExpressionStatement;
  @Nullable
  protected final DialectOptionHolder myDialectOptionHolder;

  public JSVariableInplaceIntroducerBase(Project project,
                                         Editor editor,
                                         JSExpression[] occurrences, FileType promptLanguage,
                                         JSBaseIntroduceHandler<? extends PsiElement, BaseIntroduceSettings, ? extends JSBaseIntroduceDialog> handler,
                                         BaseIntroduceContext<BaseIntroduceSettings> introduceContext) {
    super(project, editor, introduceContext.expressionDescriptor.first, occurrences, promptLanguage, handler, introduceContext);
    myIntroducingExpressionStatement = introduceContext.expressionDescriptor.first.getParent() instanceof JSExpressionStatement;
    myParenthesizedExpressionStatement =
      myIntroducingExpressionStatement && introduceContext.expressionDescriptor.first instanceof JSParenthesizedExpression;
    // May be null when no dialect is detected for the expression.
    myDialectOptionHolder = DialectDetector.dialectOfElement(introduceContext.expressionDescriptor.first);
  }

  @Override
  protected int getCaretOffset() {
    // In statement mode the caret goes to the variable's name offset; if no variable is available,
    // the base placement is used.
    if (myIntroducingExpressionStatement) {
      final JSVariable variable = getVariable();
      if (variable != null) {
        return variable.getTextOffset();
      }
    }
    return super.getCaretOffset();
  }

  @Nullable
  public JSExpression getExpr() {
    // In statement mode no expression is reported, since the selection is the whole statement
    // rather than a sub-expression within it.
    if (myIntroducingExpressionStatement) return null;
    return (JSExpression)super.getExpr();
  }

  protected void deleteTemplateField(JSVariable psiField) {
    // Rebuilds an expression statement from the initializer text, restoring the parentheses for a
    // parenthesized selection, e.g. initializer a, b becomes statement text (a, b).
    if (myIntroducingExpressionStatement) {
      JSExpression initializer = psiField.getInitializer();
      assert initializer != null;
      String text = initializer.getText();
      if (myParenthesizedExpressionStatement) text = "(" + text + ")";
      JSExpressionStatement exprStatement =
        (JSExpressionStatement)JSPsiElementFactory.createJSStatement(text, initializer, JSExpressionStatement.class);
      LOG.assertTrue(exprStatement.getExpression() != null, text);
      // The parsed expression is swapped for the existing initializer node, so the original tree
      // is kept rather than a reparsed copy.
      exprStatement.getExpression().replace(initializer);

      // replace returns the element actually inserted, so myExpr is taken from that result.
      exprStatement = (JSExpressionStatement)psiField.getParent().replace(exprStatement);
      myExpr = exprStatement.getExpression();
    }
    else {
      // A smart pointer keeps the expression reachable while the declaration is deleted and the
      // tree changes around it.
      final SmartPsiElementPointer<JSExpression> pointer = SmartPointerManager.createPointer((JSExpression)myExpr);

      PsiElement wsToDelete = null;
      final JSVarStatement statement = psiField.getStatement();
      if (statement != null) {
        final JSInitializerOwner[] declarations = statement.getDeclarations();
        // Only when this variable is the statement's sole declaration is the whitespace after the
        // statement also removed, so no blank gap is left behind.
        if (declarations.length == 1 && declarations[0] == psiField) {
          wsToDelete = statement.getNextSibling();
        }
      }
      psiField.delete();
      if (wsToDelete instanceof PsiWhiteSpace) {
        wsToDelete.delete();
      }
      // May resolve to null if the expression was invalidated; the assertion below checks
      // validity.
      myExpr = pointer.getElement();
    }
    // The marker must be recreated for the new expression before sub-expression ranges are
    // restored from it.
    myExprMarker = createMarker(myExpr);
    LOG.assertTrue(myExpr.isValid());
    restoreRangesForSubexpression();
  }
}
