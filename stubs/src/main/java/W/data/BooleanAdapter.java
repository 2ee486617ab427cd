// Stand-in for the graph engine library: a data provider of booleans that may also be set.
package W.data;

public abstract class BooleanAdapter extends PropertyAccessor {
  public abstract void setSelectedState(Object item, boolean selected);

  public Object get(Object key) {
    return Boolean.valueOf(getBool(key));
  }
}
