// Stand-in for the graph engine library: a data map over the edges of a graph.
package layout.graph;

public class EdgeMap extends PropertyMap {
}
