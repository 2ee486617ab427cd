/*
 * An intention that opens a linter's settings dialog through the given configurable, with the
 * caption shown in its text. Invocation queues the dialog with invokeLater instead of showing it
 * directly, and a static flag drops repeat invocations while one request is still pending.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.icons.AllIcons;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLinterEditSettingsAction implements IntentionAction, Iconable, JSLinterRelatedIntention {

  /**
   * Static, so shared by every instance: while one dialog request is queued, invocations from any
   * instance are ignored.
   */
  private static boolean ourInvoked = false;
  private final UntypedJSLinterConfigurable myDialogCreator;
  private final @IntentionName String caption;
  private final Icon myIcon;

  public JSLinterEditSettingsAction(@NotNull UntypedJSLinterConfigurable dialogCreator, @Nullable Icon icon) {
    // When no icon is given, the general settings icon is used; the three-argument constructor
    // stores its icon as given, which may be null.
    this(dialogCreator, dialogCreator.getDisplayName(), icon != null ? icon : AllIcons.General.Settings);
  }

  public JSLinterEditSettingsAction(@NotNull UntypedJSLinterConfigurable dialogCreator, @NotNull @IntentionName String caption, @Nullable Icon icon) {
    myDialogCreator = dialogCreator;
    this.caption = caption;
    myIcon = icon;
  }

  @Override
  public Icon getIcon(final int flags) {
    return myIcon;
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  @Override
  public @NotNull String getText() {
    return JavaScriptBundle.message("javascript.linter.action.edit.settings.text", caption);
  }

  @Override
  public @NotNull String getFamilyName() {
    return getText();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // Always offered, whatever the file or editor.
    return true;
  }

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file) throws IncorrectOperationException {
    // Example: two quick invocations in a row; the first sets the flag and queues the dialog, the
    // second sees true and returns, and the flag is cleared when the queued runnable starts.
    if (!ourInvoked) {
      ourInvoked = true;
      ApplicationManager.getApplication().invokeLater(() -> {
        // Cleared before showing the dialog so that later invocations work again even while this
        // dialog is open.
        ourInvoked = false;
        myDialogCreator.showEditDialog();
      });
    }
  }
}
