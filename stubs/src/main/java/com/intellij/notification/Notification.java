// Stand-in for the host platform: notifications (kept until they expire, written to the log).
package com.intellij.notification;

import java.util.ArrayList;
import java.util.List;

public class Notification {
  private final String groupId;
  private final String title;
  private final String content;
  private final NotificationType type;
  private final List<NotificationAction> actions = new ArrayList<>();
  private boolean expired;

  public Notification(String groupId, String title, String content, NotificationType type) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
    this.type = type;
  }

  public Notification addAction(NotificationAction action) {
    actions.add(action);
    return this;
  }

  /** An action of the IDE, performed on the notification's behalf when it is chosen. */
  public Notification addAction(com.intellij.openapi.actionSystem.AnAction action) {
    return addAction(new NotificationAction(action.getTemplateText(), notification -> action.actionPerformed(
      new com.intellij.openapi.actionSystem.AnActionEvent(dataId -> null,
                                                          action.getTemplatePresentation(), "Notification"))));
  }

  public List<NotificationAction> getActions() {
    return actions;
  }

  public String getGroupId() {
    return groupId;
  }

  public NotificationType getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  private final List<Runnable> whenExpired = new java.util.concurrent.CopyOnWriteArrayList<>();
  private com.intellij.openapi.ui.popup.Balloon balloon;

  /** The balloon while the notification is shown; null before it is shown and after it expires. */
  public com.intellij.openapi.ui.popup.Balloon getBalloon() {
    return balloon;
  }

  void setBalloon(com.intellij.openapi.ui.popup.Balloon balloon) {
    this.balloon = balloon;
  }

  private NotificationListener listener;

  /** Told when a link in the content is followed. */
  public Notification setListener(NotificationListener listener) {
    this.listener = listener;
    return this;
  }

  public NotificationListener getListener() {
    return listener;
  }

  public Notification whenExpired(Runnable action) {
    whenExpired.add(action);
    return this;
  }

  public void notify(com.intellij.openapi.project.Project project) {
    // The project is ignored in this stub, unlike the platform, which passes it on to the bus.
    Notifications.Bus.notify(this);
  }

  public void expire() {
    expired = true;
    balloon = null;
    NotificationsManager.getNotificationsManager().remove(this);
    whenExpired.forEach(Runnable::run);
  }

  public boolean isExpired() {
    return expired;
  }
}
