// Stand-in for the graph engine library: a part of the grid feature.
package layout.organic.force;

class GridForceAttachment {
  final NodeGridFeature feature;

  GridForceAttachment(NodeGridFeature feature) {
    this.feature = feature;
  }
}
