/*
 * Builds the banner by handing the text and status to InlineBanner, and keeps a reference to the
 * notification panel that owns it.
 */
package com.intellij.ide.welcome;

import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.InlineBanner;

/** The status banner of a notification panel. */
class InlineBannerFactory extends InlineBanner {
  private final NotificationPanel<?> owner;

  InlineBannerFactory(NotificationPanel<?> owner, String text, EditorNotificationPanel.Status status) {
    super(text, status);
    this.owner = owner;
  }
}
