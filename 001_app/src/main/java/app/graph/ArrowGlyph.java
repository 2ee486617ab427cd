package app.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import W.geom.Direction;
import app.geom.Vector2;

/**
 * Glyph that draws a guide line and a marker at each of its points.
 */
class ArrowGlyph implements Drawable {


  private final double x1;
  private final double x2;
  private final double y1;
  private final double y2;

  /**
   * Whether the guide line is drawn or not.
   */
  private boolean valid;

  /**
   * Owner for the color info
   */
  private ColorSource colorSource;

  /**
   * List of points the drawable manages.
   */
  private final List points;

  /**
   * Creates a new <code>ArrowGlyph</code>.
   */
  ArrowGlyph(double x1, double y1, double x2, double y2) {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    points = new ArrayList(3);
    valid = true;
  }

  /**
   * Creates a new <code>ArrowGlyph</code>.
   */
  ArrowGlyph() {
    // No guide line is drawn. The markers use the fixed direction (0, -1).
    x1 = 0;
    y1 = 0;
    x2 = 0;
    y2 = 0;
    points = new ArrayList(1);
    valid = false;
  }

  /**
   * Draws the artifact using the defined color.
   *
   * @param g graphics object to paint
   */
  public void paint(Graphics2D g) {
    // The color and stroke are saved and restored, so the caller's Graphics2D state is unchanged
    // after painting.
    Color oldColor = g.getColor();
    Stroke oldStroke = g.getStroke();
    g.setColor(getColor());
    g.setStroke(new BasicStroke());
    emitSegments(new LinePainter(this, g));
    g.setColor(oldColor);
    g.setStroke(oldStroke);
  }


  private static final double HEAD_WIDTH = 6;
  private static final double HEAD_LENGTH = 10;

  /**
   * Returns the rectangle where the points are.
   */
  public Rectangle getBounds() {
    // A negative width and height mark the rectangle as empty until a segment is collected.
    final Rectangle2D r2 = new Rectangle2D.Double(0.0, 0.0, -1.0, -1.0);
    emitSegments(new BoundsCollector(this, r2));
    // The padding of 2 on every side is added only when something was collected, so a width of 10
    // becomes 14.
    if (r2.getWidth() >= 0 && r2.getHeight() >= 0) {
      r2.setFrame(r2.getX() - 2, r2.getY() - 2, r2.getWidth() + 4, r2.getHeight() + 4);
    }
    return r2.getBounds();
  }

  /**
   * Adds a point
   */
  void addPoint(Direction m) {
    points.add(m);
  }

  /**
   * Sets the source for the color.
   */
  void setColorSource(ColorSource cs) {
    colorSource = cs;
  }

  /**
   * Returns the color to draw with.
   */
  Color getColor() {
    if (colorSource == null) {
      // Used when no color source is set.
      return Color.LIGHT_GRAY;
    }
    return colorSource.getColor();
  }

  /**
   * Enumerates the segments in the drawable
   */
  void emitSegments(LineVisitor lv) {
    final Vector2 t;
    Line2D.Double tmpLine = new Line2D.Double();
    if (valid) {
      t = new Vector2(x2 - x1, y2 - y1);
      t.normalize();
      double xofs = HEAD_LENGTH * t.getX();
      double yofs = HEAD_LENGTH * t.getY();
      // The line is extended by HEAD_LENGTH past both end points along its direction.
      tmpLine.setLine(x1 - xofs, y1 - yofs, x2 + xofs, y2 + yofs);
      lv.visitLine(tmpLine);
    } else {
      t = new Vector2(0.0, -1.0);
    }
    final double nx = t.getX();
    final double ny = t.getY();
    if (!points.isEmpty()) {
      for (Iterator i = points.iterator(); i.hasNext(); ) {
        final Direction pt = (Direction) i.next();
        // Each marker is the two diagonals of a HEAD_WIDTH square aligned with the line and
        // centered on the point. The 3 is half of HEAD_WIDTH. With direction (0, -1) and point (x,
        // y), the diagonals run from (x-3, y+3) to (x+3, y-3) and from (x-3, y-3) to (x+3, y+3).
        final double llx = pt.getX() - 3 * (nx - ny);
        final double lly = pt.getY() - 3 * (nx + ny);
        final double lrx = llx + nx * HEAD_WIDTH;
        final double lry = lly + ny * HEAD_WIDTH;
        final double ulx = llx + nx * HEAD_WIDTH - ny * HEAD_WIDTH;
        final double uly = lly + ny * HEAD_WIDTH + nx * HEAD_WIDTH;
        final double urx = llx - ny * HEAD_WIDTH;
        final double ury = lly + nx * HEAD_WIDTH;
        tmpLine.setLine(llx, lly, ulx, uly);
        lv.visitLine(tmpLine);
        tmpLine.setLine(lrx, lry, urx, ury);
        lv.visitLine(tmpLine);
      }
    }
  }
}
