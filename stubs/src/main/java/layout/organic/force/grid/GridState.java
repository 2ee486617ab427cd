// Stand-in for the graph engine library: the state of a grid during a layout.
package layout.organic.force.grid;

public class GridState {
}
