// Stand-in for the graph engine library: an icon filled with a color.
package app.swing.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

class ColorIcon implements Icon {
  private Color color;

  ColorIcon(Color color) {
    this.color = color;
  }

  void setColor(Color color) {
    this.color = color;
  }

  public int getIconWidth() {
    return 12;
  }

  public int getIconHeight() {
    return 12;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (color != null) {
      g.setColor(color);
      g.fillRect(x, y, getIconWidth(), getIconHeight());
    }
  }
}
