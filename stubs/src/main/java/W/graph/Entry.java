// Stand-in for the graph engine library: an entry of a graph: a node or an edge.
package W.graph;

public interface Entry {
}
