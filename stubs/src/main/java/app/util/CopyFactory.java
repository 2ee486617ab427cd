// Stand-in for the graph engine library: copies the elements of a graph into another.
package app.util;

import java.util.Map;

import app.model.Connection;
import app.model.Element;
import app.model.Graph;

public interface CopyFactory {
  Element copyElement(Graph target, Element original);

  Connection copyConnection(Graph target, Element newSource, Element newTarget, Connection original);

  Graph createGraph();

  void preCopy(Graph source, Graph target);

  void postCopy(Graph source, Graph target, Map elementMap, Map edgeMap);
}
