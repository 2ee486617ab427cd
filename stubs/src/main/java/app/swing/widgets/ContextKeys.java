// Stand-in for the graph engine library: keys of decimal option contexts.
package app.swing.widgets;

final class ContextKeys {
  static final String LOCALE = "DoubleOptionItem.locale";
  static final String MINIMUM = "DoubleOptionItem.minimum";
  static final String MAXIMUM = "DoubleOptionItem.maximum";
  static final String GROUPING_USED = "DoubleOptionItem.groupingUsed";

  private ContextKeys() {
  }
}
