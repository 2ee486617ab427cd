// Stand-in for the graph engine library: a stage that runs a core stage and then its own work.
package W.layout;

public abstract class DelegatingLayoutStage implements LayoutStage {
  private LayoutStage core;

  public void setCoreLayouter(LayoutStage core) {
    this.core = core;
  }

  public LayoutStage getCoreLayouter() {
    return core;
  }

  protected boolean canLayoutCore(LayoutGraph graph) {
    return core == null || core.canLayout(graph);
  }

  protected void doLayoutCore(LayoutGraph graph) {
    if (core != null) {
      core.doLayout(graph);
    }
  }
}
