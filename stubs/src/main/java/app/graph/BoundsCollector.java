// Stand-in for the graph engine library: collects the bounds of the lines of a glyph; a rectangle of negative size takes the first line's bounds.
package app.graph;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class BoundsCollector implements LineVisitor {
  private final ArrowGlyph glyph;
  private final Rectangle2D bounds;

  BoundsCollector(ArrowGlyph glyph, Rectangle2D bounds) {
    this.glyph = glyph;
    this.bounds = bounds;
  }

  public void visitLine(Line2D line) {
    if (bounds.getWidth() < 0 || bounds.getHeight() < 0) {
      bounds.setRect(line.getBounds2D());
    }
    else {
      bounds.add(line.getBounds2D());
    }
  }
}
