// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

/**
 * Paints the set layers in index order, each at its own shifts, and sizes itself to the farthest
 * right and bottom edge any layer reaches; empty layers are skipped.
 */
public class LayeredIcon implements Icon {
  private final Icon[] icons;
  private final int[] xShifts;
  private final int[] yShifts;

  public LayeredIcon(int layerCount) {
    icons = new Icon[layerCount];
    xShifts = new int[layerCount];
    yShifts = new int[layerCount];
  }

  public void setIcon(Icon icon, int layer, int hShift, int vShift) {
    icons[layer] = icon;
    xShifts[layer] = hShift;
    yShifts[layer] = vShift;
  }

  public void setIcon(Icon icon, int layer) {
    setIcon(icon, layer, 0, 0);
  }

  /** Places the icon at a side or corner of the first layer (a SwingConstants position), or in its center. */
  public void setIcon(Icon icon, int layer, int constraint) {
    int width = icons[0] != null ? icons[0].getIconWidth() : icon.getIconWidth();
    int height = icons[0] != null ? icons[0].getIconHeight() : icon.getIconHeight();
    int x = (width - icon.getIconWidth()) / 2;
    int y = (height - icon.getIconHeight()) / 2;
    switch (constraint) {
      case javax.swing.SwingConstants.NORTH_WEST -> { x = 0; y = 0; }
      case javax.swing.SwingConstants.NORTH -> y = 0;
      case javax.swing.SwingConstants.NORTH_EAST -> { x = width - icon.getIconWidth(); y = 0; }
      case javax.swing.SwingConstants.EAST -> x = width - icon.getIconWidth();
      case javax.swing.SwingConstants.SOUTH_EAST -> { x = width - icon.getIconWidth(); y = height - icon.getIconHeight(); }
      case javax.swing.SwingConstants.SOUTH -> y = height - icon.getIconHeight();
      case javax.swing.SwingConstants.SOUTH_WEST -> { x = 0; y = height - icon.getIconHeight(); }
      case javax.swing.SwingConstants.WEST -> x = 0;
      default -> { }
    }
    setIcon(icon, layer, x, y);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (int i = 0; i < icons.length; i++) {
      if (icons[i] != null) icons[i].paintIcon(c, g, x + xShifts[i], y + yShifts[i]);
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (int i = 0; i < icons.length; i++) if (icons[i] != null) width = Math.max(width, xShifts[i] + icons[i].getIconWidth());
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (int i = 0; i < icons.length; i++) if (icons[i] != null) height = Math.max(height, yShifts[i] + icons[i].getIconHeight());
    return height;
  }
}
