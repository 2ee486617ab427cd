// Stand-in for the graph engine library: the regions that bound each node.
package layout.organic.force;

import layout.graph.ElementMap;

class Grid {
  final ElementMap regions;

  Grid(ElementMap regions) {
    this.regions = regions;
  }
}
