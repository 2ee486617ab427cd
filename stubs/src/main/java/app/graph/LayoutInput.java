// Stand-in for the graph engine library: the input of a layout handler.
package app.graph;

public interface LayoutInput {
}
