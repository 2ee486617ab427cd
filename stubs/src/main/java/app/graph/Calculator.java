// Stand-in for the graph engine library: the default path cost of a routing configuration: every path costs nothing.
package app.graph;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import W.y.GraphElement;

class Calculator implements W.y.Mx {
  public byte costOf(GraphElement s, PathContext ctx, GeneralPath p, Point2D p1, Point2D p2) {
    return 0;
  }
}
