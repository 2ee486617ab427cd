// Stand-in for the graph engine library: a stage of a layout.
package layout.core;

public interface LayoutStage {
  void doLayout(LayoutContext context);

  boolean canLayout(LayoutContext context);
}
