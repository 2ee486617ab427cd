// Stand-in for the graph engine library: a label to place, with its candidates.
package app.layout.optimizer;

import app.graph.CellList;

class Item {
  private final CellList candidates;
  private boolean assigned;
  private boolean unassigned;

  Item(CellList candidates) {
    this.candidates = candidates;
  }

  CellList getCandidates() {
    return candidates;
  }

  boolean isAssigned() {
    return assigned;
  }

  void setAssigned(boolean assigned) {
    this.assigned = assigned;
  }

  /** Marks the label as one that got no place. */
  void handleUnassigned() {
    unassigned = true;
  }
}
