/*
 * Quick fix for an assignment whose stored value is unused. When the element is an assignment
 * whose right side may have side effects, or whose value feeds an enclosing expression, only the
 * write is dropped and the computation is kept. Otherwise the element's parent, skipping
 * parentheses, is removed through `RemoveASTNodeFix`. A `NewLineEraser` is built before that
 * removal and run after it.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.inspections.NewLineEraser;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.psi.util.SideEffectChecker;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoveUnusedAssignmentFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  /**
   * When true, removal starts from the enclosing assignment expression instead of from the element
   * itself.
   */
  private final boolean myAllInDestructuring;

  public RemoveUnusedAssignmentFix(@Nullable PsiElement element, boolean allInDestructuring) {
    super(element);
    myAllInDestructuring = allInDestructuring;
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @Nullable Editor editor,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {

    if (startElement instanceof JSAssignmentExpression) {
      JSExpression rhs = ((JSAssignmentExpression)startElement).getROperand();
      // A null right side goes straight to the removal path below.
      if (rhs != null && (SideEffectChecker.mayHaveSideEffects(rhs)
                          || isExpressionValueUsed((JSAssignmentExpression)startElement))) {
        ASTNode operationNode = ((JSAssignmentExpression)startElement).getOperationNode();
        // If there is no operator token, nothing is changed.
        if (operationNode == null) return;

        String newText;
        if (JSTokenTypes.ASSIGNMENT_MODIFYING_OPERATIONS.contains(operationNode.getElementType())) {
          // Dropping the operator's last character turns a compound assignment into the plain
          // binary operation; for example, in "x += f()" the operator starts at 2 with length 2,
          // so the character at 3 is removed, giving "x + f()".
          newText = new StringBuilder(startElement.getText()).deleteCharAt(
            operationNode.getStartOffsetInParent() + operationNode.getTextLength() - 1).toString();
        }
        else {
          // For a plain assignment, "x = f()" becomes just "f()".
          newText = rhs.getText();
        }
        startElement.replace(JSPsiElementFactory.createJSExpression(newText, startElement));

        return;
      }
    }


    PsiElement parentToRemove = getAssignmentParent(startElement);
    if (parentToRemove == null) return;
    NewLineEraser eraser = new NewLineEraser(parentToRemove);
    // Reuses the single-element node removal, with no format fixing, on the chosen parent.
    new RemoveASTNodeFix("js.remove.unused.assignment", parentToRemove)
      .invoke(project, file, editor, parentToRemove, parentToRemove);
    eraser.process();
  }

  /**
   * A value counts as used unless the nearest non-parenthesis parent is an expression statement;
   * so "(x = 1);" is unused, while "y = (x = 1)" is used.
   */
  private static boolean isExpressionValueUsed(@NotNull JSExpression expression) {
    PsiElement parent = JSUtils.getParentSkipParentheses(expression);
    return !(parent instanceof JSExpressionStatement);
  }

  @Nullable
  private PsiElement getAssignmentParent(@NotNull PsiElement startElement) {
    // `getParentOfType` here starts above `startElement`, so the climb reaches the nearest
    // enclosing assignment and then takes that assignment's own parent.
    return myAllInDestructuring ? JSUtils.getParentSkipParentheses(PsiTreeUtil.getParentOfType(startElement, JSAssignmentExpression.class)) :
           JSUtils.getParentSkipParentheses(startElement);
  }

  @Override
  @NotNull
  public String getText() {
    // The displayed text is the same as the family name.
    return getFamilyName();
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("js.remove.unused.assignment");
  }
}
