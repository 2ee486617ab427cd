// Stand-in for the graph engine library: the base of the handlers that compute connection points of a glyph.
package app.graph;

import java.awt.geom.Point2D;

import W.geom.Direction;

abstract class PointHandlerBase {
  final double weight;
  final ArrowGlyph glyph;

  PointHandlerBase(double weight, ArrowGlyph glyph) {
    this.weight = weight;
    this.glyph = glyph;
  }

  public abstract byte computePoint(Direction connection, Point2D.Double point, byte index);

  public abstract boolean matches(Direction connection, Direction node, byte index);
}
