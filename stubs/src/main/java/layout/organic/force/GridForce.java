// Stand-in for the graph engine library: a force that pulls nodes to their grid cell.
package layout.organic.force;

import layout.organic.force.grid.GridCell;
import layout.organic.force.grid.GridModel;

abstract class GridForce {
  GridForce(GridForces forces, Object owner) {
  }

  protected abstract void applyForce(SimNode node, LayoutContext context, ForceVector result);

  void applyCellForce(SimNode node, ForceVector result, GridCell cell, LevelGroup config) {
    if (cell != null) {
      result.add(cell.getCenterX() - config.getX(), cell.getCenterY() - config.getY(), 0.0);
    }
  }

  void applyGridForce(SimNode node, ForceVector result, GridModel grid, GridCell cell, LevelGroup config) {
  }
}
