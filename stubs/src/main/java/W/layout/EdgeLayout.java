// Stand-in for the graph engine library: the path of an edge in a layout: its end points.
package W.layout;

import W.geom.Direction;

public class EdgeLayout {
  private Direction sourcePoint = Direction.DEFAULT;
  private Direction targetPoint = Direction.DEFAULT;

  public Direction getSourcePoint() {
    return sourcePoint;
  }

  public void setSourcePoint(Direction p) {
    sourcePoint = p;
  }

  public Direction getTargetPoint() {
    return targetPoint;
  }

  public void setTargetPoint(Direction p) {
    targetPoint = p;
  }
}
