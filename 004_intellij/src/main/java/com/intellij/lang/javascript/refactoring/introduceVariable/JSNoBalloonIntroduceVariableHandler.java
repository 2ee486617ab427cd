/*
 * Variant of the introduce-variable handler that always works in place and builds an introducer
 * with no extra UI component. Two hooks, getCustomFinalOffset and createCustomTemplateExpression,
 * let subclasses dictate the final caret position and the template expression. Their defaults, -1
 * and null, leave the standard introducer behaviour in place.
 */
package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.codeInsight.template.Expression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.refactoring.JSIntroduceTargetChooser;
import com.intellij.lang.javascript.refactoring.introduce.BaseIntroduceSettings;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseInplaceIntroducer;
import com.intellij.lang.javascript.refactoring.introduce.JSBaseIntroduceHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSNoBalloonIntroduceVariableHandler extends JSIntroduceVariableHandler {
  public JSNoBalloonIntroduceVariableHandler(@NotNull JSIntroduceTargetChooser<JSExpression> introducedExpressionChooser) {
    super(introducedExpressionChooser);
  }

  public JSNoBalloonIntroduceVariableHandler() {
  }

  /**
   * -1 means no custom offset, so the introducer restores the caret itself.
   */
  protected int getCustomFinalOffset() {
    return -1;
  }

  @Nullable
  protected Expression createCustomTemplateExpression(PsiElement selectedElement) {
    return null;
  }

  @NotNull
  protected JSBaseInplaceIntroducer<BaseIntroduceSettings> createIntroducer(BaseIntroduceContext<BaseIntroduceSettings> context,
                                                                                       PsiElement scope,
                                                                                       Editor editor,
                                                                                       Project project,
                                                                                       JSExpression[] occurrences, final Runnable cleanup) {
    // The anonymous introducer calls the hooks at the moment each is needed, so subclass overrides
    // take effect.
    return new JSVariableInplaceIntroducer(
      project, editor,
      occurrences, this, context, cleanup, isSilent()
    ) {
      // Null means no additional component is shown during the in-place edit.
      protected JComponent getComponent() {
        return null;
      }

      @Override
      protected int restoreCaretOffset(int offset) {
        final int customFinalOffset = getCustomFinalOffset();
        // Any value other than -1 wins over the computed offset, e.g. a subclass returning 42 puts
        // the caret at 42 whatever offset is passed in.
        return customFinalOffset != -1 ? customFinalOffset : super.restoreCaretOffset(offset);
      }

      protected Expression createTemplateExpression(PsiElement selectedElement) {
        final Expression expression = createCustomTemplateExpression(selectedElement);
        return expression != null ? expression : super.createTemplateExpression(selectedElement);
      }
    };
  }

  /**
   * In-place introduction is used regardless of editor, scope or file, so the dialog path is not
   * taken.
   */
  protected boolean isInplaceIntroduce(final Editor editor, final PsiElement scope, final PsiFile file) {
    return true;
  }
}
