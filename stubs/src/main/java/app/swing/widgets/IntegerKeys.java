// Stand-in for the graph engine library: keys of integer option contexts.
package app.swing.widgets;

final class IntegerKeys {
  static final String MINIMUM = "IntOptionItem.minimum";
  static final String MAXIMUM = "IntOptionItem.maximum";
  static final String ALLOW_NEGATIVE = "IntOptionItem.allowNegative";

  private IntegerKeys() {
  }
}
