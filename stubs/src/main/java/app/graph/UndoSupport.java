// Stand-in for the graph engine library: undoes changes of a view.
package app.graph;

abstract class UndoSupport {
  abstract void undo();

  static void updateActions(UndoSupport support) {
  }
}
