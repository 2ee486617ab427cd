// Stand-in for the host platform: the notification groups that the descriptors register (notificationGroup id="...").
package com.intellij.notification;

import launcher.Extension;
import launcher.Host;

import java.util.List;

public class NotificationGroupManager {
  private static final NotificationGroupManager INSTANCE = new NotificationGroupManager();

  public static NotificationGroupManager getInstance() { return INSTANCE; }

  public NotificationGroup getNotificationGroup(String groupId) {
    List<Extension> groups = Host.INSTANCE.getExtensions().getOrDefault("com.intellij.notificationGroup", List.of());
    for (Extension group : groups) {
      // Each call builds a new group that keeps only the id, whereas the platform returns the one
      // registered group with its settings.
      if (groupId.equals(group.getAttributes().get("id"))) return new NotificationGroup(groupId);
    }
    return null;
  }
}
