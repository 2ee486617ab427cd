// Stand-in for the host platform: notifications (kept until they expire, written to the log).
package com.intellij.notification;

import java.util.function.Consumer;

/** An action shown on a notification. */
public class NotificationAction {
  private final String text;
  private final Consumer<Notification> handler;

  public NotificationAction(String text, Consumer<Notification> handler) {
    this.text = text;
    this.handler = handler;
  }

  public String getText() {
    return text;
  }

  /**
   * Runs the handler with the notification alone; the platform also passes an action event.
   */
  public void actionPerformed(Notification notification) {
    handler.accept(notification);
  }
}
