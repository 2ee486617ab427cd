// Stand-in for the graph engine library: an element of a graph: a node or an edge.
package layout.graph;

public interface Element {
}
