// Stand-in for the graph engine library: copies the elements of a view graph into a new view graph.
package app.graph;

import java.util.Map;

import app.model.Connection;
import app.model.Element;
import app.model.Graph;
import app.model.Node;
import app.util.CopyFactory;

class ViewGraphCopyFactory implements CopyFactory {
  public Element copyElement(Graph target, Element original) {
    return target.createNode();
  }

  public Connection copyConnection(Graph target, Element newSource, Element newTarget, Connection original) {
    return target.createEdge((Node)newSource, (Node)newTarget);
  }

  public Graph createGraph() {
    return new ViewGraph();
  }

  public void preCopy(Graph source, Graph target) {
  }

  public void postCopy(Graph source, Graph target, Map elementMap, Map edgeMap) {
  }
}
