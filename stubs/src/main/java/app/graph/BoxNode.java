// Stand-in for the graph engine library: a node drawn as a box.
package app.graph;

public class BoxNode {
}
