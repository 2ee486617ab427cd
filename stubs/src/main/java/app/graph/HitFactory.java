// Stand-in for the graph engine library: makes the hit at a point.
package app.graph;

public interface HitFactory {
  Hit createHit(double x, double y, int mask, boolean checkNodeLabels);
}
