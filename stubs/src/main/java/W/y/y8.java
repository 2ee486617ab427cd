// Stand-in for the graph engine library: a graph that is drawn in a view.
package W.y;

import com.intellij.openapi.graph.view.Graph2D;

import W.v.V;

public class y8 extends V implements Graph2D {
}
