// Stand-in for the graph engine library: a component that shows a list of values.
package app.swing.widgets;

class ValueListComponent {
  final ObservableElement descriptor;
  private Object[] values;
  private Object updateMode;
  private boolean inserting;

  ValueListComponent(ObservableElement descriptor) {
    this.descriptor = descriptor;
  }

  boolean isInserting() {
    return inserting;
  }

  void setValues(Object[] values) {
    this.values = values;
  }

  Object[] getValues() {
    return values;
  }

  void setUpdateMode(Object updateMode) {
    this.updateMode = updateMode;
  }
}
