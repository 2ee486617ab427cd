// Stand-in for the graph engine library: renders a painter into an image.
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

final class SnapshotRenderer {
  private SnapshotRenderer() {
  }

  static BufferedImage render(Painter2 painter, Rectangle bounds, Route source) {
    BufferedImage image = new BufferedImage(Math.max(1, bounds.width), Math.max(1, bounds.height), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.translate(-bounds.x, -bounds.y);
    painter.paint2(g);
    g.dispose();
    return image;
  }
}
