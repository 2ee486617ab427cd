// Stand-in for the graph engine library: comparison helpers.
package app.swing.util;

public final class Comparison {
  private Comparison() {
  }

  public static int compare(int a, int b) {
    return a < b ? -1 : (a == b ? 0 : 1);
  }
}
