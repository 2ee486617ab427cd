// Stand-in for the host platform: the in-product notification dialog (written to the log).
package com.intellij.ide.ui;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

/** An in-product notification shown in a dialog; without a display it is written to the log. */
public class InProductNotificationDialog {
  private static boolean enabled = true;

  private final Project project;
  private final int notificationId;
  private final long expirationTimeout;

  public InProductNotificationDialog(Project project, int notificationId, long expirationTimeout) {
    this.project = project;
    this.notificationId = notificationId;
    this.expirationTimeout = expirationTimeout;
  }

  public static boolean enabled() {
    return enabled;
  }

  public void show() {
    Logger.getInstance(InProductNotificationDialog.class).info("in-product notification " + notificationId);
  }

  public void handleAction() {
  }
}
