// Stand-in for the graph engine library: the preview of a dragged node: a scene of its own that paints it.
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class DropPreview implements Drawable {
  final Scene scene = new Scene();
  private final DropHandler handler;

  DropPreview(DropHandler handler) {
    this.handler = handler;
  }

  public void paint(Graphics2D g) {
    scene.paint(g);
  }

  public Rectangle getBounds() {
    return scene.getBounds();
  }
}
