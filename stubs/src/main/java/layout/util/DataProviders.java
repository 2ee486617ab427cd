// Stand-in for the graph engine library: data providers.
package layout.util;

import layout.base.Values;
import layout.graph.DataProvider;

public final class DataProviders {
  private DataProviders() {
  }

  public static DataProvider constant(Object value) {
    return Values.of(value);
  }
}
