// Stand-in for the graph engine library: a layer of a graph.
package app.model;

public class Layer {
}
