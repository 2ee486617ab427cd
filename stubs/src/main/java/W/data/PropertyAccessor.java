// Stand-in for the graph engine library: a data provider over elements.
package W.data;

public abstract class PropertyAccessor {
  public abstract Object get(Object key);

  public boolean getBool(Object key) {
    return Boolean.TRUE.equals(get(key));
  }
}
