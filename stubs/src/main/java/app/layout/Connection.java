// Stand-in for the graph engine library: a connection of a shape layout.
package app.layout;

public class Connection {
}
