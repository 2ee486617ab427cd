// Stand-in for the graph engine library: a data map of ints over the edges of a graph.
package layout.graph;

public class EdgeIntMap extends PropertyMap {
}
