// Stand-in for the graph engine library: a panel that refreshes.
package app.swing.widgets;

interface ControlPanel {
  void refresh();
}
