/*
 * Measures the graph's bounding box, padded by the start and end margins of the configured
 * horizontal and vertical spaces. It can then move the graph's nodes so that this padded box is
 * centered in the configured space.
 */
package layout.organic.force;

import java.awt.Rectangle;
import layout.core.GraphTranslator;
import layout.core.LayoutGraph;
import layout.core.space.HorizontalSpace;
import layout.core.space.VerticalSpace;
import W.geom.Direction;
import layout.graph.ItemList;

class LayoutBounds {
  private final LayoutGraph layoutGraph;
  private final ItemList nodes;
  private final LayoutConfig config;

  private final double width;
  private final double height;

  private final Direction center;

  LayoutBounds(LayoutConfig config, LayoutGraph layoutGraph) {
    this.layoutGraph = layoutGraph;
    this.config = config;
    this.nodes = new ItemList(layoutGraph.nodeIterator());

    Rectangle bounds = layoutGraph.getBounds();

    HorizontalSpace horizontalSpace = config.getHorizontal();
    VerticalSpace verticalSpace = config.getVertical();

    // Example: a box with x from 0 to 100, start 10 and end 20 gives minX -10, maxX 120, width 130
    // and center x 55.
    double minX = bounds.getMinX() - horizontalSpace.getStart();
    double maxX = bounds.getMaxX() + horizontalSpace.getEnd();
    this.width = maxX - minX;
    double minY = bounds.getMinY() - verticalSpace.getStart();
    double maxY = bounds.getMaxY() + verticalSpace.getEnd();
    this.height = maxY - minY;

    center = new Direction(
      (maxX + minX) / 2.0,
      (maxY + minY) / 2.0
    );
  }

  public int getColumnCount() {
    return config.getHorizontal().getCount();
  }

  public int getRowCount() {
    return config.getVertical().getCount();
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public void centerOnGraph() {
    HorizontalSpace horizontalSpace = config.getHorizontal();
    VerticalSpace verticalSpace = config.getVertical();
    Direction graphCenter = new Direction(
      horizontalSpace.getOffset() + horizontalSpace.getSize() / 2.0,
      verticalSpace.getOffset() + verticalSpace.getSize() / 2.0
    );

    // With horizontal offset 200 and size 100 the target x is 250, so the example above shifts by
    // 195. The nodes moved are those taken from the iterator in the constructor. The stored center
    // is never updated, so each call shifts again by the same amount.
    double translateX = graphCenter.x - this.center.x;
    double translateY = graphCenter.y - this.center.y;

    GraphTranslator.translate(layoutGraph, nodes.items(), translateX, translateY);
  }
}
