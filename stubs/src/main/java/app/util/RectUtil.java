// Stand-in for the graph engine library: rectangle helpers.
package app.util;

import java.awt.geom.Rectangle2D;

import app.geom.Rect;

public final class RectUtil {
  private RectUtil() {
  }

  public static Rect fromRectangle(Rectangle2D r) {
    return new Rect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }
}
