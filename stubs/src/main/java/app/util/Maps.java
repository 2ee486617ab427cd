// Stand-in for the graph engine library: maps over graph elements backed by arrays.
package app.util;

import layout.graph.Node;
import layout.graph.NodeMap;

public final class Maps {
  private Maps() {
  }

  /** A node map of ints kept in the array, by node index. */
  public static NodeMap createIntNodeMap(final int[] values) {
    return new NodeMap() {
      public int getInt(Object key) {
        return values[((Node)key).index()];
      }

      public void setInt(Object key, int value) {
        values[((Node)key).index()] = value;
      }
    };
  }
}
