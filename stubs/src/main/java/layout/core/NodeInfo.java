// Stand-in for the graph engine library: the value that a data map assigns to a node, with the index it is ordered at.
package layout.core;

public class NodeInfo {
  private final boolean typeOne;
  private int index;

  public NodeInfo(boolean typeOne, int index) {
    this.typeOne = typeOne;
    this.index = index;
  }

  public boolean isTypeOne() {
    return typeOne;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }
}
