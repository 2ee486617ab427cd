// Stand-in for the graph engine library: a part of a realizer or routing configuration, looked up by its class.
package W.y;

public interface pD {
}
