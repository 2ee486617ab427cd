// Stand-in for the graph engine library: the state of a selectable stage.
package layout.core.stages.selection;

import layout.core.LayoutContext;

public class ItemState {
  private Object item;
  private byte state;

  public Object getItem() {
    return item;
  }

  public void setItem(Object item) {
    this.item = item;
  }

  public byte getState() {
    return state;
  }

  public void setState(byte state) {
    this.state = state;
  }

  public void doLayout(LayoutContext context) {
  }
}
