/*
 * Notification action that runs the npm install command for a single package.json. Its text is
 * built from the project's npm install presentable text. When run, it expires the notification
 * that carries it and then, if the event has a project, starts the install and shows its console.
 */
package com.intellij.javascript.nodejs.packageJson.notification;

import com.intellij.javascript.nodejs.npm.InstallNodeLocalDependenciesAction;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class PackageJsonGetDependenciesAction extends DumbAwareAction {

  private final @NotNull VirtualFile myPackageJson;
  private final @NotNull Notification myNotification;

  public PackageJsonGetDependenciesAction(@NotNull Project project,
                                          @NotNull VirtualFile packageJson,
                                          @NotNull Notification notification) {
    super(JavaScriptBundle.messagePointer("node.js.quickfix.run.command",
                                          NpmManager.getInstance(project).getNpmInstallPresentableText()));
    myPackageJson = packageJson;
    myNotification = notification;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // No precondition is checked. The action is reachable only from its notification.
    e.getPresentation().setEnabledAndVisible(true);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.BGT;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // Expired before the project check, so the notification closes even when the install cannot
    // start.
    myNotification.expire();
    Project project = e.getProject();
    if (project != null) {
      InstallNodeLocalDependenciesAction.runAndShowConsole(project, myPackageJson);
    }
  }
}
