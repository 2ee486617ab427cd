// Stand-in for the graph engine library: a data map that gives one value for every key.
package layout.base;

import layout.graph.DataMap;

public final class Values {
  private Values() {
  }

  public static DataMap of(final Object value) {
    return new DataMap() {
      public Object get(Object key) {
        return value;
      }

      public int getInt(Object key) {
        return ((Number)value).intValue();
      }

      public double getDouble(Object key) {
        return ((Number)value).doubleValue();
      }

      public boolean getBool(Object key) {
        return Boolean.TRUE.equals(value);
      }
    };
  }
}
