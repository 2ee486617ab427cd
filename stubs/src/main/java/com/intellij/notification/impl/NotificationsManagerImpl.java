// Stand-in for the host platform: the key that marks the content of a notification's balloon.
package com.intellij.notification.impl;

public class NotificationsManagerImpl {
  public static final String NOTIFICATION_BALLOON_FLAG = "NotificationBalloon";
}
