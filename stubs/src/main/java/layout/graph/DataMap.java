// Stand-in for the graph engine library: a data map of a graph.
package layout.graph;

public interface DataMap extends DataProvider {
}
