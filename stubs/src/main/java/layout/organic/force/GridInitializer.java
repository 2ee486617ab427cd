// Stand-in for the graph engine library: a part of the grid feature.
package layout.organic.force;

class GridInitializer {
  final NodeGridFeature feature;

  GridInitializer(NodeGridFeature feature) {
    this.feature = feature;
  }
}
