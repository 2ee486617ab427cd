// Stand-in for the graph engine library: the spec of a link of a shape layout.
package app.layout;

public class LinkSpec {
}
