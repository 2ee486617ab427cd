// Stand-in for the graph engine library: the solver that collects the constraints of a label placement, with the weights of its options.
package app.layout.optimizer;

import java.util.ArrayList;
import java.util.List;

import app.geom.OrientedRect;
import app.geom.Rect;
import app.geom.Segment;
import app.layout.Candidate;
import app.layout.Solver;
import layout.core.LayoutGraph;
import layout.graph.Connection;
import layout.graph.Element;

class ConstraintBuilder extends Solver {
  final Item[] items;
  final LayoutGraph layout;
  final Object configuration;
  final double[] weights = new double[10];
  private Solver delegate;
  private double customProfitRatio;
  final List constraints = new ArrayList();

  ConstraintBuilder(Item[] items, LayoutGraph layout, Object configuration) {
    this.items = items;
    this.layout = layout;
    this.configuration = configuration;
  }

  void setOption0Weight(double w) {
    weights[0] = w;
  }

  void setOption1Weight(double w) {
    weights[1] = w;
  }

  void setOption3Weight(double w) {
    weights[3] = w;
  }

  void setOption4Weight(double w) {
    weights[4] = w;
  }

  void setOption5Weight(double w) {
    weights[5] = w;
  }

  void setOption6Weight(double w) {
    weights[6] = w;
  }

  void setOption7Weight(double w) {
    weights[7] = w;
  }

  void setOption8Weight(double w) {
    weights[8] = w;
  }

  void setOption9Weight(double w) {
    weights[9] = w;
  }

  void setDelegate(Solver delegate) {
    this.delegate = delegate;
  }

  void setCustomProfitRatio(double ratio) {
    customProfitRatio = ratio;
  }

  void addPairSpacing(Candidate first, Candidate second, double distance) {
    constraints.add(new Object[] {first, second, Double.valueOf(distance)});
  }

  void addNodeConstraint(Candidate candidate, Element node, Rect r) {
    constraints.add(new Object[] {candidate, node, r});
  }

  void addShapeConstraint(Candidate candidate, OrientedRect shape, Rect r) {
    constraints.add(new Object[] {candidate, shape, r});
  }

  void addEdgeConstraint(Candidate candidate, Connection edge, Segment segment) {
    constraints.add(new Object[] {candidate, edge, segment});
  }

  void addEdgeShapeConstraint(Candidate candidate, OrientedRect shape, Segment segment) {
    constraints.add(new Object[] {candidate, shape, segment});
  }

  void addNodeBounds(Candidate candidate, Element node, Rect bounds, Rect r) {
    constraints.add(new Object[] {candidate, node, bounds, r});
  }
}
