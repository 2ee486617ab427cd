// Stand-in for the graph engine library: values looked up by node or edge.
package W.graph;

import java.util.HashMap;
import java.util.Map;

public class DataLookup {
  private final Map values = new HashMap();

  public Object get(Object key) {
    return values.get(key);
  }

  public boolean getBool(Object key) {
    return Boolean.TRUE.equals(values.get(key));
  }

  public void set(Object key, Object value) {
    values.put(key, value);
  }
}
