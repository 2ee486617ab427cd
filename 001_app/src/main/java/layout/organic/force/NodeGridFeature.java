package layout.organic.force;

import layout.core.LayoutGraph;
import layout.graph.DataProvider;
import layout.organic.force.grid.GridModel;
import layout.organic.force.grid.GridState;

/**
 * Provides grid support to GenericOrganicLayouter.
 * The grid is read from the data provider registered under GRID_KEY.
 */
public class NodeGridFeature extends NodeFeature {

  public static final Object GRID_KEY = "NodeGridFeature.DP_KEY_NODE_GRID";
  private int gridSpacing;
  private GridModel nodeGrid;
  private GridState gridState;

  public NodeGridFeature() {
    // Default grid spacing is 300.
    this(300);
  }

  public NodeGridFeature(int spacing) {
    this.gridSpacing = spacing;
  }

  /**
   * Adds the grid initializer, grid forces and node listener that implement the grid.
   */
  public void configure(LayoutHost host) {
    super.configure(host);

    // All three parts receive this feature and share its grid, spacing and state through the
    // static accessors below.
    host.add(new GridInitializer(this));
    host.addForce(new GridForceAttachment(this));
    host.addStage(new GridNodeListener(this));
  }

  /**
   * Gets the grid that is currently used to store node cell positions by the layouter.
   * @param source The layout source that has been configured by the GenericOrganicLayouter with this NodeGridFeature.
   * @return the grid model set by the configured layouter
   */
  public static GridModel getGrid(LayoutSource source) {
    return getGrid(source.getGraph());
  }

  /**
   * Gets the grid that is currently used to store node cell positions by the layouter.
   * @param graph The layout graph that belongs to a configuration with a NodeGridFeature set by the configured layouter.
   * @return the grid model set by the configured layouter
   * @throws IllegalStateException if no grid provider is registered on the graph
   */
  public static GridModel getGrid(LayoutGraph graph) {
    // The catch only rethrows the same exception, so behaviour is the same as without the try.
    try {
      DataProvider gridProvider = graph.getProvider(GRID_KEY);
      if (gridProvider == null) {
        final String msg = "No DataProvider containing the grid found." +
          "Has the feature NodeGridFeature been added to the GenericOrganicLayouter?";
        throw new IllegalStateException(msg);
      }
      // The provider is read with a null key, so it holds one grid for the whole graph. A value of
      // another type fails the cast with ClassCastException.
      return (GridModel) gridProvider.get(null);
    } catch (IllegalStateException ex) {
      throw ex;
    }
  }

  static GridModel setGrid(NodeGridFeature feature, GridModel grid) {
    // Returns the assigned value so the caller can use it directly.
    return feature.nodeGrid = grid;
  }

  static int getGridSpacing(NodeGridFeature feature) {
    return feature.gridSpacing;
  }

  static GridModel getNodeGrid(NodeGridFeature feature) {
    return feature.nodeGrid;
  }

  static GridState setGridState(NodeGridFeature feature, GridState gridState) {
    return feature.gridState = gridState;
  }

  static GridState getGridState(NodeGridFeature feature) {
    return feature.gridState;
  }
}
