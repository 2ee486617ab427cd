// Stand-in for the graph engine library: a data map that holds its values.
package chart.graph;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
  private final Map values = new HashMap();

  public Object get(Object key) {
    return values.get(key);
  }

  public void set(Object key, Object value) {
    values.put(key, value);
  }
}
