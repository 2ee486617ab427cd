// Stand-in for the graph engine library: the result of locating a point.
package app.graph;

public class Result {
}
