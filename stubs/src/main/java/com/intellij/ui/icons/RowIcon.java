// Stand-in for the host platform: icons side by side in one row, on plain Swing.
package com.intellij.ui.icons;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class RowIcon implements Icon {
  private final Icon[] icons;

  public RowIcon(int iconCount) {
    icons = new Icon[iconCount];
  }

  public void setIcon(Icon icon, int index) {
    icons[index] = icon;
  }

  public Icon getIcon(int index) {
    return icons[index];
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (Icon icon : icons) {
      if (icon == null) continue;
      icon.paintIcon(c, g, x, y + (getIconHeight() - icon.getIconHeight()) / 2);
      x += icon.getIconWidth();
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (Icon icon : icons) if (icon != null) width += icon.getIconWidth();
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (Icon icon : icons) if (icon != null) height = Math.max(height, icon.getIconHeight());
    return height;
  }
}
