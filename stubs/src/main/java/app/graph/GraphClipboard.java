// Stand-in for the graph engine library: a clipboard of graph parts, with the view it pastes into and the paste position.
package app.graph;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import app.geom.Point;
import app.model.Node;

abstract class GraphClipboard {
  /** Holds the view that is current. */
  static class ViewHolder {
    W.y.GraphView currentView;

    W.y.GraphView getCurrentView() {
      return currentView;
    }
  }

  private final PropertyChangeSupport support = new PropertyChangeSupport(this);
  private final ViewHolder viewHolder = new ViewHolder();
  private final ViewGraph graph;
  private byte groupPolicy;

  GraphClipboard(ViewGraph graph) {
    this.graph = graph;
  }

  abstract boolean isEmpty();

  abstract void paste(ViewGraph graph, Node targetGroup, double x, double y);

  void addPropertyChangeListener(PropertyChangeListener l) {
    support.addPropertyChangeListener(l);
  }

  ViewGraph getGraph() {
    return graph;
  }

  static ViewHolder getViewHolder(GraphClipboard c) {
    return c.viewHolder;
  }

  byte getGroupPolicy() {
    return groupPolicy;
  }

  /** The next place to paste at: a step down and to the right. */
  Point nextPasteLocation(double x, double y) {
    return new Point(x + 20, y + 20);
  }
}
