// Stand-in for the graph engine library: draws the lines of a glyph.
package app.graph;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

class LinePainter implements LineVisitor {
  private final ArrowGlyph glyph;
  private final Graphics2D g;

  LinePainter(ArrowGlyph glyph, Graphics2D g) {
    this.glyph = glyph;
    this.g = g;
  }

  public void visitLine(Line2D line) {
    g.draw(line);
  }
}
