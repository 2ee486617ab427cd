// Stand-in for the graph engine library: what a hit test found at a point.
package app.graph;

public class Hit {
}
