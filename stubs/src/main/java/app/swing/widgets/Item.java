// Stand-in for the graph engine library: an option item.
package app.swing.widgets;

public interface Item {
}
