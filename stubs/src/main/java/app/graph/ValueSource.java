// Stand-in for the graph engine library: a source of a value.
package app.graph;

interface ValueSource {
  double getValue();
}
