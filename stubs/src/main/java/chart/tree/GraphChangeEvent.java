// Stand-in for the graph engine library: a change of a graph: its kind, the changed element and the target.
package chart.tree;

class GraphChangeEvent {
  private final int kind;
  private final Object element;
  private final Object target;

  GraphChangeEvent(int kind, Object element, Object target) {
    this.kind = kind;
    this.element = element;
    this.target = target;
  }

  int getKind() {
    return kind;
  }

  Object getElement() {
    return element;
  }

  Object getTarget() {
    return target;
  }
}
