// Stand-in for the graph engine library: paints shapes and realizers.
package app.graph;

import java.awt.Graphics2D;

import W.y.RoutingFlags;

interface ShapeRenderer {
  void paintShape(Graphics2D g, Shape shape);

  void paintFlags(Graphics2D g, RoutingFlags flags);
}
