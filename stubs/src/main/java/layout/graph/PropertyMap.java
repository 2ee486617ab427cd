// Stand-in for the graph engine library: a data map that holds its values.
package layout.graph;

import java.util.HashMap;
import java.util.Map;

public class PropertyMap implements DataMap {
  private final Map values = new HashMap();

  public Object get(Object key) {
    return values.get(key);
  }

  public int getInt(Object key) {
    Object v = values.get(key);
    return v == null ? 0 : ((Number)v).intValue();
  }

  public double getDouble(Object key) {
    Object v = values.get(key);
    return v == null ? 0.0 : ((Number)v).doubleValue();
  }

  public boolean getBool(Object key) {
    return Boolean.TRUE.equals(values.get(key));
  }

  public void set(Object key, Object value) {
    values.put(key, value);
  }

  public void setInt(Object key, int value) {
    values.put(key, Integer.valueOf(value));
  }

  public void setDouble(Object key, double value) {
    values.put(key, Double.valueOf(value));
  }

  public void setBool(Object key, boolean value) {
    set(key, value);
  }

  public void set(Object key, boolean value) {
    values.put(key, Boolean.valueOf(value));
  }

  void clear() {
    values.clear();
  }
}
