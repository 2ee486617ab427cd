// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ide.ui.laf.darcula.ui;

import java.awt.Rectangle;
import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicCheckBoxUI;

public class DarculaCheckBoxUI extends BasicCheckBoxUI {
  /** Where the check box's text starts: after the box icon and the gap. */
  public Rectangle getTextRect(AbstractButton button) {
    int iconWidth = getDefaultIcon() != null ? getDefaultIcon().getIconWidth() : 0;
    return new Rectangle(button.getInsets().left + iconWidth + button.getIconTextGap(), 0, 0, button.getHeight());
  }
}
