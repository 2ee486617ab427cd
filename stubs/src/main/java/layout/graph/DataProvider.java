// Stand-in for the graph engine library: values looked up by element.
package layout.graph;

public interface DataProvider {
  Object get(Object key);

  int getInt(Object key);

  double getDouble(Object key);

  boolean getBool(Object key);
}
