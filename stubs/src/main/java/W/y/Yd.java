// Stand-in for the graph engine library: the view that draws a Graph2D.
package W.y;

import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;

public class Yd implements Graph2DView {
  private final y8 graph;

  public Yd(y8 graph) {
    this.graph = graph;
  }
}
