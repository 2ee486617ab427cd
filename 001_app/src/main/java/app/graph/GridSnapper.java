package app.graph;

import W.geom.Direction;
import app.geom.Vector2;

/**
 * Helper class that maps coordinates relative to an origin and measures
 * how far they lie from a grid of a given resolution.
 * The instance is specified by the following parameters:
 * <ul><li><code>origin</code>: the point in space used
 * as the origin of the coordinate system</li>
 * <li><code>xLocked</code>, <code>yLocked</code>: lock the corresponding
 * coordinate to the origin</li>
 * <li><code>offset[X|Y]</code>: offsets stored with the snapper.</li></ul>
 */
@SuppressWarnings("hiding")
class GridSnapper 
{
  /**
   * Set only by the constructor; no setters exist.
   */
  private boolean xLocked, yLocked;
  private Direction origin;
  private double offsetX, offsetY;

  /**
   * Constructs a new GridSnapper instance using the given parameters.
   * @param origin defines the origin of the coordinate system
   * @param xLocked indicates whether x coordinates are locked to the origin
   * @param yLocked indicates whether y coordinates are locked to the origin
   * @param offsetX the x offset
   * @param offsetY the y offset
   */
  public GridSnapper(final Direction origin, 
      final boolean xLocked, final boolean yLocked, 
      final double offsetX, final double offsetY)
  {
    this.origin = origin;
    this.xLocked = xLocked;
    this.yLocked = yLocked;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  /**
   * Constructs a new GridSnapper instance using the given parameters.
   * Neither x nor y coordinates are locked.
   * @param origin defines the origin of the coordinate system
   * @param offsetX the x offset
   * @param offsetY the y offset
   */
  public GridSnapper(final Direction origin, 
      final double offsetX, final double offsetY)
  {
    this(origin, false, false, offsetX, offsetY);
  }

  /**
   * Indicates whether or not y coordinates are locked to the origin.
   * @return <code>true</code> if y coordinates are locked,
   *         <code>false</code> otherwise
   */
  public boolean isYLocked() { return this.yLocked;}

  /**
   * Indicates whether or not x coordinates are locked to the origin.
   * @return <code>true</code> if x coordinates are locked,
   *         <code>false</code> otherwise
   */
  public boolean isXLocked() { return this.xLocked;}

  /**
   * Returns the x offset.
   * @return the x offset
   */
  public double getOffsetX() { return this.offsetX;}

  /**
   * Returns the y offset.
   * @return the y offset
   */
  public double getOffsetY() { return this.offsetY;}

  /**
   * Returns a new <code>Direction</code> instance at the given coordinates
   * relative to the origin; locked coordinates stay at the origin.
   * @param x the x coordinate of a point
   * @param y the y coordinate of a point
   * @return a new <code>Direction</code> at the corresponding coordinates
   */
  public Direction snapPoint(double x, double y) {
    // Only shifts by the origin or pins locked axes; no grid rounding happens here.
    return new Direction(this.snapX(x), this.snapY(y));
  }

  /**
   * Returns a new <code>Vector2</code> instance holding, for each axis,
   * the signed distance from the mapped coordinate to the nearest
   * multiple of <code>resolution</code>. A locked axis with a nonzero
   * distance yields <code>Double.MAX_VALUE</code>.
   * @param resolution the grid spacing
   * @param deltaX the x coordinate
   * @param deltaY the y coordinate
   * @return a new <code>Vector2</code> with the corresponding distances 
   */ 
  public Vector2 snapDelta(double resolution, double deltaX, double deltaY) {
    // Example: origin x 3, resolution 5, deltaX 4 maps to 7; the nearest multiple is 5, so deltaX
    // becomes -2.
    deltaX = snapToGrid(this.snapX(deltaX), resolution);
    // A locked axis always maps to the origin, so a nonzero distance means the origin itself is
    // off-grid. MAX_VALUE makes maxSnapError report that axis as worst, and minSnapError fall to
    // the other axis. If both axes are locked and off-grid, both errors are MAX_VALUE.
    if (this.isXLocked() && Math.abs(deltaX) > 0.0d)
      deltaX = Double.MAX_VALUE;
    deltaY = snapToGrid(this.snapY(deltaY), resolution);
    if (this.isYLocked() && Math.abs(deltaY) > 0.0d)
      deltaY = Double.MAX_VALUE;
    return new Vector2(deltaX, deltaY);
  }

  /**
   * Returns the larger absolute component of {@link #snapDelta(double, double, double)}.
   * @param resolution the grid spacing
   * @param deltaX the x coordinate
   * @param deltaY the y coordinate
   * @return the larger absolute distance to the nearest grid point 
   */
  public double maxSnapError(double resolution, double deltaX, double deltaY) {
    Vector2 delta = this.snapDelta(resolution, deltaX, deltaY);
    // Can return Double.MAX_VALUE when a locked axis is off-grid.
    return Math.max(Math.abs(delta.getX()),Math.abs(delta.getY()));
  }

  /**
   * Returns the smaller absolute component of {@link #snapDelta(double, double, double)}.
   * @param resolution the grid spacing
   * @param deltaX the x coordinate
   * @param deltaY the y coordinate
   * @return the smaller absolute distance to the nearest grid point
   */
  public double minSnapError(double resolution, double deltaX, double deltaY) {
    Vector2 delta = this.snapDelta(resolution, deltaX, deltaY);
    return Math.min(Math.abs(delta.getX()), Math.abs(delta.getY()));
  }

  /**
   * Maps the x coordinate of a point relative to the origin.
   * @param x the x coordinate of a point
   * @return the origin's x coordinate if x is locked, otherwise origin x plus <code>x</code>
   */
  public final double snapX(final double x) {
    // When locked, the argument is ignored entirely.
    return (this.isXLocked())? this.origin.x: this.origin.x + x;
  }

  /**
   * Maps the y coordinate of a point relative to the origin.
   * @param y the y coordinate of a point
   * @return the origin's y coordinate if y is locked, otherwise origin y plus <code>y</code>
   */
  public final double snapY(final double y) {
    return (this.isYLocked())? this.origin.y: this.origin.y + y;
  }

  // signed distance from value to the nearest multiple of scale
  private static double snapToGrid(final double value, final double scale) {
    // floor(v/s + 0.5) rounds halves upward, so the result lies in [-s/2, s/2). Value 7.5 with
    // scale 5 gives 2.5, and value -2.5 also gives 2.5. A zero scale gives NaN, and the locked
    // checks in snapDelta do not replace NaN.
    return Math.floor(value / scale + 0.5d) * scale - value;
  }
}
