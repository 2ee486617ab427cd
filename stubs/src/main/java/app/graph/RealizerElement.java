// Stand-in for the graph engine library: an element that a realizer creates.
package app.graph;

public interface RealizerElement {
}
