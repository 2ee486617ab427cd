// Stand-in for the graph engine library: a constraint on label candidates: an element and the shape it takes, or a candidate.
package app.layout.optimizer;

import app.geom.OrientedRect;
import app.layout.Candidate;
import layout.graph.Element;

class Constraint {
  final Element owner;
  final Object shape;
  final byte kind;

  Constraint(Element owner, Object shape, byte kind) {
    this.owner = owner;
    this.shape = shape;
    this.kind = kind;
  }

  Constraint(Element owner, Candidate candidate, byte kind, OrientedRect shape) {
    this.owner = owner;
    this.shape = shape;
    this.kind = kind;
  }
}
