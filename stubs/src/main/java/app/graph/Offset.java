// Stand-in for the graph engine library: an offset.
package app.graph;

class Offset {
}
