// Stand-in for the graph engine library: a grid of cells.
package layout.organic.force.grid;

public class GridModel {
  private final double spacing;

  public GridModel(double spacing) {
    this.spacing = spacing;
  }

  public GridCell cellAt(double x, double y) {
    return new GridCell((int)Math.floor(x / spacing), (int)Math.floor(y / spacing), spacing);
  }
}
