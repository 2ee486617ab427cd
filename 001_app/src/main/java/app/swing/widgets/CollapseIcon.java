package app.swing.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon which represents a hidden or collapsed state.
 */
final class CollapseIcon implements Icon {

  private CollapseIcon() {
  }

  public int getIconHeight() {
    return 18;
  }

  public int getIconWidth() {
    return 18;
  }

  public void paintIcon(Component component, Graphics graphics, int x, int y) {
    // The caller's color is saved and restored, so the Graphics comes back unchanged.
    Color original=graphics.getColor();
    graphics.setColor(ColorPalette.getIconColor());
    // Render the icon as a square box with a minus sign inside it
    graphics.drawRect(x + 4, y + 4, 10, 10);
    // Inside the 10 by 10 box at offset 4, the horizontal line at y+9 from x+7 to x+11 forms the
    // centered minus.
    graphics.drawLine(x + 7, y + 9, x + 11, y + 9);
    graphics.setColor(original);
  }
}
