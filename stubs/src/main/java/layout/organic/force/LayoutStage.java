// Stand-in for the graph engine library: a stage of the force layout.
package layout.organic.force;

public interface LayoutStage {
  void layout(LayoutContext context, LayoutData data);
}
