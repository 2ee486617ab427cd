// Stand-in for the graph engine library: the type that option text parses to.
package app.swing.widgets;

final class ParseContext {
  private ParseContext() {
  }

  static Class getValueClass() {
    return Object.class;
  }
}
