// Stand-in for the graph engine library: the node view; alternateFlow is its static control switch.
package app.graph;

public class NodeView {
  public static boolean alternateFlow;
}
