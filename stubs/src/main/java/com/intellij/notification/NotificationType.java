// Stand-in for the host platform: notifications (kept until they expire, written to the log).
package com.intellij.notification;

public enum NotificationType {
  IDE_UPDATE, INFORMATION, WARNING, ERROR
}
