// Stand-in for the graph engine library: a panel whose edits are submitted.
package app.swing.widgets;

interface EditorPanel {
  void submit();
}
