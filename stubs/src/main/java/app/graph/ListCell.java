// Stand-in for the graph engine library: a cell of a linked list, holding its data.
package app.graph;

public class ListCell {
  final Object data;
  ListCell next;
  ListCell prev;

  ListCell(Object data) {
    this.data = data;
  }

  public Object getData() {
    return data;
  }

  public ListCell next() {
    return next;
  }
}
