// Stand-in for the graph engine library: node maps backed by arrays, indexed by node index.
package layout.base;

import layout.graph.Node;
import layout.graph.NodeMap;

public final class NodeMaps {
  private NodeMaps() {
  }

  public static NodeMap create(final boolean[] flags) {
    return new NodeMap() {
      public boolean getBool(Object key) {
        return flags[((Node)key).index()];
      }

      public void set(Object key, boolean value) {
        flags[((Node)key).index()] = value;
      }
    };
  }
}
