// Stand-in for the graph engine library: a handle of a realizer.
package chart.tree;

public class Handle {
}
