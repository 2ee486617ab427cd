// Stand-in for the graph engine library: the model of a path.
package app.graph;

public class PathModel {
}
