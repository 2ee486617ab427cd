// Stand-in for the graph engine library: the result of a layout handler.
package app.graph;

public interface LayoutResult {
}
