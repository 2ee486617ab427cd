// Stand-in for the graph engine library: a cursor over the data of a linked list.
package app.graph;

public class ListCursor {
  private ListCell cell;

  ListCursor(ListCell first) {
    this.cell = first;
  }

  public boolean ok() {
    return cell != null;
  }

  public Object current() {
    return cell.data;
  }

  public void next() {
    cell = cell.next;
  }
}
