// Stand-in for the graph engine library: comparison and sorting helpers.
package layout.base;

import java.util.Arrays;
import java.util.Comparator;

public final class Comparison {
  private Comparison() {
  }

  public static int compare(int a, int b) {
    return a < b ? -1 : (a == b ? 0 : 1);
  }

  public static int compare(double a, double b) {
    return a < b ? -1 : (a == b ? 0 : 1);
  }

  public static void sort(Object[] items, Comparator comparator) {
    Arrays.sort(items, comparator);
  }
}
