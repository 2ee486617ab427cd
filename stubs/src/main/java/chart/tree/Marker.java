// Stand-in for the graph engine library: a marker argument.
package chart.tree;

class Marker {
}
