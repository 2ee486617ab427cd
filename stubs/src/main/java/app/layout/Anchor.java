// Stand-in for the graph engine library: what a label candidate sits on.
package app.layout;

public interface Anchor {
}
