// Stand-in for the graph engine library: orders nodes by the index of their value.
package layout.core;

import java.util.Comparator;

import layout.base.Comparison;
import layout.graph.NodeMap;

class TypeComparator implements Comparator {
  private final NodeMap map;

  TypeComparator(NodeMap map) {
    this.map = map;
  }

  public int compare(Object a, Object b) {
    return Comparison.compare(((NodeInfo)map.get(a)).getIndex(), ((NodeInfo)map.get(b)).getIndex());
  }
}
