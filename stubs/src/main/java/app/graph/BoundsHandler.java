// Stand-in for the graph engine library: a handler of a configuration.
package app.graph;

public interface BoundsHandler {
}
