// Stand-in for the graph engine library: an element of a chart.
package app.core;

public interface Element {
}
