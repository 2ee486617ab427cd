// Stand-in for the graph engine library: a data map over the nodes of a graph.
package layout.graph;

public class NodeMap extends PropertyMap {
}
