package com.intellij.ide.access.dialog;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

/** A licensing notification that a newer one of the same kind expires. */
public class ExpirableNotification extends Notification {
  /**
   * Every instance joins the "Licensing" notification group whatever its type, so group-wide
   * settings apply to all of them.
   */
  public ExpirableNotification(String title, String content, NotificationType type, long key) {
    super("Licensing", title, content, type);
  }
}
