// Stand-in for the graph engine library: an entry with a weight.
package layout.core;

class WeightedEntry {
  double weight;

  WeightedEntry(double weight) {
    this.weight = weight;
  }
}
