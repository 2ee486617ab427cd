/*
 * Takes layout input through setInput and hands its result back from getOutput.
 */
package app.graph;

public interface LayoutHandler {
  RoutingHost getHost();
  void setInput(LayoutInput input);
  LayoutResult getOutput();
}
