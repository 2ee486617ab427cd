// Stand-in for the graph engine library: a data map over the elements of a graph.
package layout.graph;

public class ElementMap extends PropertyMap {
  public void put(Object key, Object value) {
    set(key, value);
  }
}
