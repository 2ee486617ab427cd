// Stand-in for the graph engine library: the engine's name of the path renderer that app.graph.Mn describes.
package W.y;

public interface Mn extends app.graph.Mn {
}
