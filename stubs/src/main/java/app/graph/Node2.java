// Stand-in for the graph engine library: a node realizer with its box, visibility and port configuration.
package app.graph;

import java.awt.geom.Rectangle2D;

public class Node2 {
  PortConfiguration portConfig;
  private final Rectangle2D.Double box = new Rectangle2D.Double();
  private boolean visible = true;

  public void setFrame(double x, double y, double width, double height) {
    box.setRect(x, y, width, height);
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean contains(double x, double y) {
    return box.contains(x, y);
  }
}
