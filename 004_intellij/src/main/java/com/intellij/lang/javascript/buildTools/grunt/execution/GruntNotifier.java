/*
 * Shows how one Grunt watch cycle ended as a notification of the "Grunt" group on the given
 * project.
 */
package com.intellij.lang.javascript.buildTools.grunt.execution;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/**
 * Tells the user how a cycle of a Grunt watch task ended.
 */
final class GruntNotifier {
  private static final String GROUP_ID = "Grunt";

  private final Project myProject;

  GruntNotifier(@NotNull Project project) {
    myProject = project;
  }

  /**
   * One flag picks both message and severity: true gives "grunt.watch.tasks.passed" as
   * INFORMATION, false gives "grunt.watch.tasks.failed" as ERROR.
   */
  void scheduleNotification(boolean success) {
    NotificationGroupManager.getInstance().getNotificationGroup(GROUP_ID)
      .createNotification(JavaScriptBundle.message(success ? "grunt.watch.tasks.passed" : "grunt.watch.tasks.failed"),
                          success ? NotificationType.INFORMATION : NotificationType.ERROR)
      .notify(myProject);
  }
}
