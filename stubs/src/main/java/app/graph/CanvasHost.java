// Stand-in for the graph engine library: the component a scene is drawn on.
package app.graph;

public interface CanvasHost {
}
