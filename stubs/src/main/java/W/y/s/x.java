// Stand-in for the graph engine library: a part of a realizer configuration, looked up by its class.
package W.y.s;

public interface x {
}
