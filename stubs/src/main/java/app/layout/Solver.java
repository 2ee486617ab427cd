// Stand-in for the graph engine library: chooses among label candidates.
package app.layout;

public class Solver {
}
