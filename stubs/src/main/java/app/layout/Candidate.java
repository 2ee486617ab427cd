// Stand-in for the graph engine library: a place that a label may take: its shape, cost and anchor.
package app.layout;

import app.geom.OrientedRect;

public class Candidate {
  private final OrientedRect shape;
  private final double cost;
  private final Anchor anchor;
  private boolean applied;

  public Candidate(OrientedRect shape, double cost, Anchor anchor) {
    this.shape = shape;
    this.cost = cost;
    this.anchor = anchor;
  }

  public OrientedRect getShape() {
    return shape;
  }

  public double getWidth() {
    return shape.getWidth();
  }

  public double getHeight() {
    return shape.getHeight();
  }

  public double getCost() {
    return cost;
  }

  public Anchor getAnchor() {
    return anchor;
  }

  /** Places the label here. */
  public void apply() {
    applied = true;
  }

  public boolean isApplied() {
    return applied;
  }
}
