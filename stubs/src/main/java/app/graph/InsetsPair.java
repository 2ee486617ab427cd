// Stand-in for the graph engine library: two insets, the value and another.
package app.graph;

import app.geom.BoxInsets;

class InsetsPair {
  final BoxInsets value;
  final BoxInsets other;

  InsetsPair(BoxInsets value, BoxInsets other) {
    this.value = value;
    this.other = other;
  }
}
