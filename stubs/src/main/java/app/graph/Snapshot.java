// Stand-in for the graph engine library: a cached image of painted content, with its bounds and scale.
package app.graph;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class Snapshot {
  final BufferedImage image;
  final Rectangle bounds;
  final int tileSize;
  final boolean cached;
  private double scale = 1.0;

  private Snapshot(BufferedImage image, Rectangle bounds, int tileSize, boolean cached) {
    this.image = image;
    this.bounds = bounds;
    this.tileSize = tileSize;
    this.cached = cached;
  }

  static Snapshot create(BufferedImage image, Rectangle bounds, int tileSize, boolean cached) {
    return new Snapshot(image, bounds, tileSize, cached);
  }

  void setScale(double scale) {
    this.scale = scale;
  }

  double getScale() {
    return scale;
  }
}
