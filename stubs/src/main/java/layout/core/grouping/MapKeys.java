// Stand-in for the graph engine library: the keys of the data maps that a mapped layouter carries over.
package layout.core.grouping;

public final class MapKeys {
  public static final Object KEY_X = "MapKeys.X";
  public static final Object KEY_Y = "MapKeys.Y";
  public static final Object KEY_Z = "MapKeys.Z";

  private MapKeys() {
  }
}
