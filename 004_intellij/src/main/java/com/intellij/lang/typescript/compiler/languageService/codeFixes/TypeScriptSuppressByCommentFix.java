/*
 * A low-priority intention that adds a "@ts-ignore" comment for the element at the caret. The
 * comment is placed through JSSuppressByCommentFix, using the nearest enclosing element of the
 * configured holder class. Its index of Integer.MAX_VALUE makes it sort after every service fix
 * with a smaller index.
 */
package com.intellij.lang.typescript.compiler.languageService.codeFixes;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.codeInsight.intention.impl.BaseIntentionAction;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.inspections.JSSuppressByCommentFix;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptSuppressByCommentFix extends BaseIntentionAction implements LowPriorityAction, TypeScriptServiceRelatedAction {
  /**
   * Type of the enclosing element the suppression comment is attached to; the nearest ancestor of
   * this type is used.
   */
  private final Class<? extends JSSuppressionHolder> myHolderClass;

  public TypeScriptSuppressByCommentFix(Class<? extends JSSuppressionHolder> aClass) {
    myHolderClass = aClass;
  }
  @Override
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("intention.family.name.suppress.with.ts.ignore");
  }

  @Override
  public @NotNull String getText() {
    return getFamilyName();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
    // Offered in any JS file; whether a holder exists is only checked in invoke.
    return psiFile instanceof JSFile;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
    int suppressedOffset = editor.getCaretModel().getOffset();
    PsiElement element = PsiUtilCore.getElementAtOffset(psiFile, suppressedOffset);
    // Nothing is done when the caret resolves to the file itself or when no holder of the
    // configured type encloses the element.
    if (element instanceof PsiFile) return;
    PsiElement container = PsiTreeUtil.getParentOfType(element, myHolderClass);
    if (container == null) return;
    JSSuppressByCommentFix.suppressByComment(project, element, container, "@ts-ignore");
  }

  @Override
  public int getIndex() {
    // The largest possible index, so compareTo orders this after the service's indexed fixes.
    return Integer.MAX_VALUE;
  }

  public boolean isSuppressByComment() {
    return true;
  }
}
