// Stand-in for the graph engine library: a field that offers a choice of values.
package app.swing.widgets;

class ChoiceField {
  final CellDescriptor descriptor;

  ChoiceField(CellDescriptor descriptor) {
    this.descriptor = descriptor;
  }
}
