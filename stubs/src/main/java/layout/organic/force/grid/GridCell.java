// Stand-in for the graph engine library: a cell of a grid.
package layout.organic.force.grid;

public class GridCell {
  private final int column;
  private final int row;
  private final double spacing;

  GridCell(int column, int row, double spacing) {
    this.column = column;
    this.row = row;
    this.spacing = spacing;
  }

  public double getCenterX() {
    return (column + 0.5) * spacing;
  }

  public double getCenterY() {
    return (row + 0.5) * spacing;
  }
}
