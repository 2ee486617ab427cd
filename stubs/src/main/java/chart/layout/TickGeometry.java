// Stand-in for the graph engine library: the geometry of ticks: node sides, path ends, blocked positions, rounding and grid lines.
package chart.layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import W.geom.Direction;
import app.geom.Segment;

final class TickGeometry {
  private static final double EPSILON = 1e-6;

  private TickGeometry() {
  }

  /** The segment of a path at its target end (atTarget) or at its source end; null for fewer than two points. */
  static Segment endSegment(List points, boolean atTarget) {
    if (points == null || points.size() < 2) {
      return null;
    }
    int n = points.size();
    return atTarget ? new Segment((Direction)points.get(n - 2), (Direction)points.get(n - 1))
                    : new Segment((Direction)points.get(0), (Direction)points.get(1));
  }

  /** The same segment, running towards larger x, or larger y when x is equal. */
  static Segment normalize(Segment s) {
    Direction a = s.getStart();
    Direction b = s.getEnd();
    if (a.getX() > b.getX() || (a.getX() == b.getX() && a.getY() > b.getY())) {
      return new Segment(b, a);
    }
    return s;
  }

  /** Top, right, bottom and left side of a box. */
  static Segment[] sides(NodeShape box) {
    Direction tl = new Direction(box.x, box.y);
    Direction tr = new Direction(box.x + box.width, box.y);
    Direction br = new Direction(box.x + box.width, box.y + box.height);
    Direction bl = new Direction(box.x, box.y + box.height);
    return new Segment[] {new Segment(tl, tr), new Segment(tr, br), new Segment(bl, br), new Segment(tl, bl)};
  }

  static double coordinate(Direction p, boolean y) {
    return y ? p.getY() : p.getX();
  }

  static double snap(double v) {
    return Math.floor(v + 0.5);
  }

  static double round(double v) {
    return Math.floor(v + 0.5);
  }

  static double lowerBound(double v) {
    return Math.ceil(v);
  }

  static double upperBound(double v) {
    return Math.floor(v);
  }

  /** The positions along the side where the given segments end on it, sorted. */
  static double[] blockedPositions(Segment axis, List segments) {
    boolean vertical = axis.getStartX() == axis.getEndX();
    double fixed = coordinate(axis.getStart(), !vertical);
    double lo = coordinate(axis.getStart(), vertical);
    double hi = coordinate(axis.getEnd(), vertical);
    List found = new ArrayList();
    for (int i = 0; i < segments.size(); i++) {
      Segment s = (Segment)segments.get(i);
      Direction[] ends = {s.getStart(), s.getEnd()};
      for (int j = 0; j < ends.length; j++) {
        double along = coordinate(ends[j], vertical);
        if (Math.abs(coordinate(ends[j], !vertical) - fixed) < EPSILON && along >= lo && along <= hi) {
          found.add(Double.valueOf(along));
        }
      }
    }
    double[] result = new double[found.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Double)found.get(i)).doubleValue();
    }
    Arrays.sort(result);
    return result;
  }

  /** The grid line at or above v (up), or at or below v, of the grid through origin. */
  static double gridBound(double v, int origin, double spacing, boolean up) {
    double k = (v - origin) / spacing;
    return origin + (up ? Math.ceil(k) : Math.floor(k)) * spacing;
  }

  /** The grid line nearest to v within lo..hi; NaN if there is none. */
  static double gridCentre(double v, int origin, double spacing, double lo, double hi) {
    if (hi < lo) {
      return Double.NaN;
    }
    double line = origin + Math.floor((v - origin) / spacing + 0.5) * spacing;
    return Math.max(lo, Math.min(hi, line));
  }
}
