// Stand-in for the graph engine library: the engine's name of the path cost that app.graph.Mx describes.
package W.y;

public interface Mx extends app.graph.Mx {
}
