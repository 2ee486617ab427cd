// Stand-in for the graph engine library: something whose coordinates may be set.
package app.util;

public interface CoordinateTarget {
  void setX(double x);

  void setY(double y);
}
