// Stand-in for the host platform: notifications (kept until they expire, written to the log).
package com.intellij.notification;

import com.intellij.openapi.diagnostic.Logger;

public interface Notifications {
  final class Bus {
    /** Shows the notification: the stand-in host writes it to the log and keeps it until it expires. */
    public static void notify(Notification notification) {
      NotificationsManager.getNotificationsManager().add(notification);
      Logger.getInstance(Notifications.class).info(notification.getTitle() + ": " + notification.getContent());
    }
  }
}
