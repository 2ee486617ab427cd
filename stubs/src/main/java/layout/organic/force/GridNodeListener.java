// Stand-in for the graph engine library: a part of the grid feature.
package layout.organic.force;

class GridNodeListener {
  final NodeGridFeature feature;

  GridNodeListener(NodeGridFeature feature) {
    this.feature = feature;
  }
}
