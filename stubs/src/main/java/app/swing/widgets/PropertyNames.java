// Stand-in for the graph engine library: property names.
package app.swing.widgets;

final class PropertyNames {
  static final String VALUES = "values";

  private PropertyNames() {
  }
}
