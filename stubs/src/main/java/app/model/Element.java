// Stand-in for the graph engine library: an element of a model graph, with its index.
package app.model;

public class Element {
  private final int index;

  public Element(int index) {
    this.index = index;
  }

  public int index() {
    return index;
  }
}
