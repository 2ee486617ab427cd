// Stand-in for the graph engine library: angle helpers.
package layout.geom;

public final class Angles {
  private Angles() {
  }

  public static String format(double radians) {
    return String.valueOf(Math.toDegrees(radians));
  }
}
