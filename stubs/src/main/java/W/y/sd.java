// Stand-in for the graph engine library: a property change of a Graph2D, with the element it concerns.
package W.y;

import java.beans.PropertyChangeEvent;

public class sd extends PropertyChangeEvent {
  private final y8 graph;
  private final Object subject;

  public sd(y8 graph, Object subject, String propertyName, Object oldValue, Object newValue) {
    super(graph, propertyName, oldValue, newValue);
    this.graph = graph;
    this.subject = subject;
  }

  public y8 s() {
    return graph;
  }

  public Object s_4() {
    return subject;
  }
}
