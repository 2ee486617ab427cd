// Stand-in for the graph engine library: the values that configure an option item.
package app.swing.widgets;

import java.util.HashMap;
import java.util.Map;

public class ResourceContext {
  static final String PREFIX_KEY = "ResourceContext.prefix";
  static final String DEFAULT_KEY = "ResourceContext.default";
  static final Object NULL_VALUE = new Object();

  private final Map values = new HashMap();

  public Object getValue(String key) {
    return values.get(key);
  }

  public void setValue(String key, Object value) {
    values.put(key, value);
  }
}
