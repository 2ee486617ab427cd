// Stand-in for the graph engine library: the guide that a view shows while something is dragged over it.
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class DropGuide {
  private boolean active;
  private double x;
  private double y;

  Drawable createDrawable() {
    return new Drawable() {
      public void paint(Graphics2D g) {
      }

      public Rectangle getBounds() {
        return new Rectangle((int)x, (int)y, 0, 0);
      }
    };
  }

  void update(Route route, double x, double y, Drawable drawable) {
    this.x = x;
    this.y = y;
  }

  boolean isActive() {
    return active;
  }

  void setActive(boolean active) {
    this.active = active;
  }
}
