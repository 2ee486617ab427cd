// Stand-in for the graph engine library: a stage of a layout.
package W.layout;

public interface LayoutStage {
  boolean canLayout(LayoutGraph graph);

  void doLayout(LayoutGraph graph);
}
