// Stand-in for the graph engine library: the layout graph that a stage works on.
package layout.core;

public class LayoutContext extends LayoutGraph {
}
