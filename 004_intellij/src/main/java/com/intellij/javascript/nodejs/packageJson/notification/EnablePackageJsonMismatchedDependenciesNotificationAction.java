/*
 * Turns package.json dependency-mismatch notifications back on, either for the package.json the
 * action was invoked on or, if the context holds no such file, for every package.json file in the
 * project. The action is shown whenever a project is present. When run, it tells the project's
 * PackageJsonUpdateNotifier what to re-enable and then posts an informational notification saying
 * which scope was enabled.
 */
package com.intellij.javascript.nodejs.packageJson.notification;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonCommonUtil;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

final class EnablePackageJsonMismatchedDependenciesNotificationAction extends DumbAwareAction {
  /**
   * Localized action text, kept as a supplier so the bundle lookup happens when the text is asked
   * for.
   */
  static final @NotNull Supplier<@NlsActions.ActionText String> ACTION_NAME =
    JavaScriptBundle.messagePointer("action.EnablePackageJsonMismatchedDependenciesNotification.text");

  @Override
  public void update(@NotNull AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    // Only the project is checked here, not the file. A missing or non-package.json file still
    // reaches actionPerformed, which then enables all files.
    presentation.setEnabledAndVisible(e.getProject() != null);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update only reads the project from the event, so it may run on a background thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    // Event data can still be absent at invocation time, so the project is checked again before
    // the notifier is fetched.
    if (project == null) {
      return;
    }

    VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
    // Only a recognized package.json narrows the scope to that one file. Any other context falls
    // through to the project-wide branch.
    if (PackageJsonCommonUtil.isPackageJsonFile(file)) {
      PackageJsonUpdateNotifier notifier = PackageJsonUpdateNotifier.getInstance(project);
      notifier.enableNotificationForPackageJson(file);
      showNotification(project, JavaScriptBundle.message("notification.content.notifications.are.enabled.for.current.package.json"));
    }
    else {
      PackageJsonUpdateNotifier notifier = PackageJsonUpdateNotifier.getInstance(project);
      notifier.enableNotificationForAllPackageJsonFiles();
      showNotification(project, JavaScriptBundle.message("notification.content.notifications.are.enabled.for.all.package.json.files"));
    }
  }

  private static void showNotification(@NotNull Project project,
                                       @NlsContexts.NotificationContent @NotNull String notificationText) {
    // Uses the notifier's own notification group, so this confirmation is grouped with the
    // mismatch notifications it re-enables.
    PackageJsonUpdateNotifier.getNotificationGroup()
      .createNotification(notificationText, NotificationType.INFORMATION)
      .notify(project);
  }

}
