// Stand-in for the graph engine library: the spec of a port of a shape layout.
package app.layout;

public class PortSpec {
}
