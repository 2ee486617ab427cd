// Stand-in for the graph engine library: a port of a shape layout.
package app.layout;

public class Port {
}
