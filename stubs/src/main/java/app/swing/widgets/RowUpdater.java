// Stand-in for the graph engine library: updates a row.
package app.swing.widgets;

interface RowUpdater {
  void update(int row);
}
