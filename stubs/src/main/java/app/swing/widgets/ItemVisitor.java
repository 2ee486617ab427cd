// Stand-in for the graph engine library: visits items.
package app.swing.widgets;

interface ItemVisitor {
  void visit(Item item);
}
