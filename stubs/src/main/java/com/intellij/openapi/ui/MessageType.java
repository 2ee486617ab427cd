// Stand-in for the host platform: the kind of a message (information, warning, error) with its icon and popup colour.
package com.intellij.openapi.ui;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class MessageType {
  public static final MessageType INFO = new MessageType("OptionPane.informationIcon", new Color(0xE6EEF7));
  public static final MessageType WARNING = new MessageType("OptionPane.warningIcon", new Color(0xF9F6E2));
  public static final MessageType ERROR = new MessageType("OptionPane.errorIcon", new Color(0xF7E6E6));

  private final String myIconKey;
  private final Color myPopupBackground;

  private MessageType(String iconKey, Color popupBackground) {
    myIconKey = iconKey;
    myPopupBackground = popupBackground;
  }

  /** The look and feel's icon of this kind; null when it has none. */
  public Icon getDefaultIcon() { return UIManager.getIcon(myIconKey); }

  public Color getPopupBackground() { return myPopupBackground; }

  public com.intellij.notification.NotificationType toNotificationType() {
    return this == ERROR ? com.intellij.notification.NotificationType.ERROR
                         : this == WARNING ? com.intellij.notification.NotificationType.WARNING
                                           : com.intellij.notification.NotificationType.INFORMATION;
  }
}
