package layout.organic.force;

import layout.organic.force.grid.GridCell;
import layout.organic.force.grid.GridModel;

/**
 * A grid force that applies the cell force and the grid force for the grid cell of a node's group.
 */
class GridForceAdapter extends GridForce {
  private final GridForces forces;

  /**
   * Only this class can create instances.
   */
  private GridForceAdapter(GridForces forces) {
    super(forces, null);
    this.forces = forces;
  }

  protected void applyForce(SimNode node, LayoutContext context, ForceVector result) {
    LevelGroup config = node.getGroup();
    // Throws IllegalStateException when the graph has no grid provider.
    GridModel grid = NodeGridFeature.getGrid(context.getGraph());
    // The cell comes from the group's position, not the node's.
    GridCell cell = grid.cellAt(config.getX(), config.getY());

    // The cell force is added before the grid force; both accumulate into result.
    applyCellForce(node, result, cell, config);
    applyGridForce(node, result, grid, cell, config);
  }
}
