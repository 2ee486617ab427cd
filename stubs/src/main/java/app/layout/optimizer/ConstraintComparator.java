// Stand-in for the graph engine library: orders constraints by kind.
package app.layout.optimizer;

import java.util.Comparator;

class ConstraintComparator implements Comparator {
  private final AbstractOptimizer owner;

  ConstraintComparator(AbstractOptimizer owner) {
    this.owner = owner;
  }

  public int compare(Object a, Object b) {
    return ((Constraint)a).kind - ((Constraint)b).kind;
  }
}
