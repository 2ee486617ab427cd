/*
 * Groups segments with one to three endpoints and tracks the largest weight passed to addSegment.
 * The first endpoint is added unconditionally; later ones are skipped when null. The static
 * getters return the internal lists themselves, so callers that change them change the group.
 */
package layout.core;

import W.geom.Direction;

import java.util.ArrayList;
import app.geom.Segment;

/**
 * Collects segments together with up to three endpoints.
 *
 */
class PathGroup {
  private final ArrayList segments;
  /**
   * Starts at 0, so negative weights never lower it: adding weights -3 and -1 leaves it at 0.
   */
  private int maxWeight;
  private final ArrayList endpoints;

  PathGroup(Endpoint first, Endpoint second) {
    segments = new ArrayList(3);
    endpoints = new ArrayList(3);
    endpoints.add(first);
    if (second != null) {
      endpoints.add(second);
    }
  }

  PathGroup(Endpoint first, Endpoint second, Endpoint third) {
    this(first, second);
    if (third != null) {
      endpoints.add(third);
    }
  }

  void addSegment(Segment wSeg, int weight) {
    segments.add(wSeg);
    maxWeight = Math.max(weight, maxWeight);
  }

  Direction getEndPoint() {
    // Reads the most recently added segment; with no segments, get(-1) throws
    // IndexOutOfBoundsException.
    Segment wSeg = (Segment) segments.get(segments.size() - 1);
    return Segment.endOf(wSeg).point(3);
  }

  static ArrayList getSegments(PathGroup grp) {
    return grp.segments;
  }

  static int getMaxWeight(PathGroup grp) {
    return grp.maxWeight;
  }

  static ArrayList getEndpoints(PathGroup grp) {
    return grp.endpoints;
  }
}
