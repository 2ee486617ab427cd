// Stand-in for the host platform: notifications (kept until they expire, written to the log).
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.lang.reflect.Array;

/** Keeps the notifications that were shown and not yet expired. */
public class NotificationsManager {
  private static final NotificationsManager INSTANCE = new NotificationsManager();

  private final List<Notification> shown = new CopyOnWriteArrayList<>();

  public static NotificationsManager getNotificationsManager() {
    return INSTANCE;
  }

  void add(Notification notification) {
    shown.add(notification);
    notification.setBalloon(new com.intellij.openapi.ui.popup.Balloon() { });
  }

  void remove(Notification notification) {
    shown.remove(notification);
  }

  @SuppressWarnings("unchecked")
  public <T extends Notification> T[] getNotificationsOfType(Class<T> type, Project project) {
    List<T> result = new ArrayList<>();
    for (Notification notification : shown) {
      if (type.isInstance(notification)) result.add((T) notification);
    }
    return result.toArray((T[]) Array.newInstance(type, result.size()));
  }
}
