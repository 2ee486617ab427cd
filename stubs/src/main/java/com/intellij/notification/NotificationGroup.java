// Stand-in for the host platform: a registered group of notifications, known by its id.
package com.intellij.notification;

public class NotificationGroup {
  private final String myId;

  public NotificationGroup(String id) { myId = id; }

  public Notification createNotification(String content, NotificationType type) {
    return new Notification(myId, "", content, type);
  }

  public Notification createNotification(String title, String content, NotificationType type) {
    return new Notification(myId, title, content, type);
  }
}
