package app.graph;

/**
 * Interface that defines a hit test predicate.
 */
public interface HitPredicate {

  /**
   * Implementation of the predicate method.
   * @param node the node that is the current test candidate
   * @param x the x pos to hit test
   * @param y the y pos to hit test
   * @return <b>true</b> if the test succeeds, <b>false</b> else.
   */
  boolean test(final Node2 node, double x, double y);

}
