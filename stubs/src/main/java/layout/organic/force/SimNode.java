// Stand-in for the graph engine library: a simulated node, which may be bound to a grid column or row.
package layout.organic.force;

public class SimNode extends NodeData {
  private boolean column;
  private boolean row;
  private final LevelGroup group = new LevelGroup();

  public boolean hasColumn() {
    return column;
  }

  public void setColumn(boolean column) {
    this.column = column;
  }

  public boolean hasRow() {
    return row;
  }

  public void setRow(boolean row) {
    this.row = row;
  }

  public LevelGroup getGroup() {
    group.x = x;
    group.y = y;
    return group;
  }
}
