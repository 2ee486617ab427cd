// Stand-in for the graph engine library: says which keys a binding follows.
package app.swing.widgets;

import java.util.Set;

class BindingSpec {
  interface KeySource {
    void collectKeys(Set keys);
  }

  final KeySource keySource;

  BindingSpec(KeySource keySource) {
    this.keySource = keySource;
  }
}
