// Stand-in for the graph engine library: an icon item whose popup commits its value.
package app.swing.widgets;

class Hit {
  private boolean suppressed;
  private Object value;

  static void setSuppressed(Hit hit, boolean suppressed) {
    hit.suppressed = suppressed;
  }

  static boolean isSuppressed(Hit hit) {
    return hit.suppressed;
  }

  void setValue(Object value) {
    this.value = value;
  }

  Object getValue() {
    return value;
  }

  void commit() {
  }
}
