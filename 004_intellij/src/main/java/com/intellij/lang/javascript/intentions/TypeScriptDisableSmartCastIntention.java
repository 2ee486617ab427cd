/*
 * Offers an intention on an identifier whose type is narrowed by a TypeScript type guard, and the
 * intention turns off the smart-cast inspection in the project's current inspection profile.
 * isAvailable checks the reference under the caret. invoke switches the inspection off through
 * doEnable and then posts a notification. The notification's links either open the inspection
 * settings or call doEnable again to switch the inspection back on. doEnable changes the profile
 * and then restarts highlighting for the selected editor files of every open project, so the
 * colouring updates at once.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.codeInspection.ex.EditInspectionToolsSettingsAction;
import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatingVisitor;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.typescript.inspections.TypeScriptSmartCastInspection;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class TypeScriptDisableSmartCastIntention implements IntentionAction, LowPriorityAction {

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getText() {
    // The menu text and the family name read the same bundle key, so the intention shows one label
    // in both places.
    return JavaScriptBundle.message("typescript.type.guard.name.disable");
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("typescript.type.guard.name.disable");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // Looks at the leaf token under the caret. The intention applies only when that token is an
    // identifier directly inside a reference expression, such as the x in x.length, the inspection
    // is still enabled for it, and a type guard affects its type.
    PsiElement elementAt = file.findElementAt(editor.getCaretModel().getOffset());
    if (elementAt == null) return false;
    JSReferenceExpression reference = PsiUtilCore.getElementType(elementAt) == JSTokenTypes.IDENTIFIER
        ? ObjectUtils.tryCast(elementAt.getParent(), JSReferenceExpression.class) : null;
    return reference != null && TypeScriptAnnotatingVisitor.isSmartCastInspectionEnabled(reference)
           && JSTypeGuardUtil.getTypeIfAffectedByTypeGuard(reference) != null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    // Passes false to switch the inspection off, and the notification shown next offers the
    // reverse call with true.
    doEnable(project, false);
    showHint(project);
  }

  /**
   * The promote flag is the enabled state written to the profile: false disables and true
   * re-enables. Only the given project's profile is changed, but the restart loop covers every
   * open project.
   */
  private static void doEnable(@NotNull Project project, boolean promote) {
    String shortName = JSInspection.calcShortNameFromClass(TypeScriptSmartCastInspection.class);
    final InspectionProfileImpl profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile();
    profile.setToolEnabled(shortName, promote);

    // The daemon is restarted for each open project that has a selected file backed by a PSI file.
    // With several such files in one project, restart is called once per file.
    for (Project openProject : ProjectManager.getInstance().getOpenProjects()) {
      final PsiManager psiManager = PsiManager.getInstance(openProject);
      final DaemonCodeAnalyzer codeAnalyzer = DaemonCodeAnalyzer.getInstance(openProject);
      final FileEditorManager fileEditorManager = FileEditorManager.getInstance(openProject);
      for (VirtualFile file : fileEditorManager.getSelectedFiles()) {
        if (psiManager.findFile(file) != null) {
          codeAnalyzer.restart("TypeScriptDisableSmartCastIntention.doEnable");
        }
      }
    }
  }

  private static void showHint(Project project) {
    NotificationListener clickListener = new NotificationListener.Adapter() {
      @Override
      protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent e) {
        // Link descriptions other than settings and undo do nothing, but the notification still
        // expires after any link click.
        switch (e.getDescription()) {
          case "settings":
            showSettings();
            break;
          case "undo":
            // Undo re-enables the inspection and restarts highlighting through the same path used
            // to disable it.
            doEnable(project, true);
            break;
        }
        notification.expire();
      }

      private void showSettings() {
        final String shortName = JSInspection.calcShortNameFromClass(TypeScriptSmartCastInspection.class);
        // Looks up the highlight key by the same short name that doEnable writes to the profile,
        // then opens that tool's settings for the current profile.
        final HighlightDisplayKey key = HighlightDisplayKey.find(shortName);
        new EditInspectionToolsSettingsAction(key).editToolSettings(project,
                                                                    InspectionProjectProfileManager.getInstance(project).getCurrentProfile());
      }
    };

    new Notification("Coloring of Type Guard Narrowed Types",
                     JavaScriptBundle.message("notification.title.coloring.types.narrowed.by.type.guard.was.disabled"),
                     JavaScriptBundle.message("notification.content.html.href.settings.show.inspection.settings.or.href.undo.undo.html"),
                     NotificationType.INFORMATION)
      .setListener(clickListener)
      .notify(project);
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
