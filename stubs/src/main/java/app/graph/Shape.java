// Stand-in for the graph engine library: a shape of the scene: a drawn element.
package app.graph;

public class Shape {
}
