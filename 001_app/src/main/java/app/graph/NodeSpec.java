package app.graph;

import W.geom.Direction;
import app.geom.Segment;

/**
 * Location and size information of a node.
 */
public class NodeSpec {

  /**
   * No side.
   */
  public final static byte NONE = 0x00;

  /**
   * First side.
   */
  public final static byte FIRST = 0x01;

  /**
   * Second side.
   */
  public final static byte SECOND = 0x02;

  /**
   * Index of the node.
   */
  private final int index;

  /**
   * X-position of the rectangle.
   */
  private final double x;

  /**
   * Width of the rectangle.
   */
  private final double width;

  /**
   * Height of the rectangle.
   */
  private final double height;

  /**
   * Whether the node is flipped.
   */
  private final boolean flipped;

  /**
   * Side of the node.
   */
  private final byte side;

  /**
   * Bounds of the node, set through setBounds.
   */
  private Segment bounds;

  /**
   * Creates a new <code>NodeSpec</code>.
   *
   * @param visibleWidth  width of the node.
   * @param centerHeight  height of the node.
   */
  NodeSpec(final double visibleWidth,
           final double centerHeight) {
    // Index 0, x 0, not flipped, side NONE. Note that the width is the third argument and the
    // height the last.
    this(0, 0, visibleWidth, false, NONE, centerHeight);
  }

  /**
   * Creates a new <code>NodeSpec</code>.
   *
   * @param i        index of the node.
   * @param x        x-position of the node.
   * @param w        width; its absolute value is stored.
   * @param flipped  whether the node is flipped.
   * @param side     side of the node.
   * @param fw       height of the node.
   */
  public NodeSpec(final int i,
                  final double x,
                  final double w,
                  final boolean flipped,
                  final byte side,
                  final double fw) {
    super();
    index = i;
    this.x = x;
    // A negative width is stored as its absolute value, so -20 becomes 20. x is not shifted to
    // compensate.
    this.width = Math.abs(w);
    this.flipped = flipped;
    // side is stored as given and is not checked against NONE, FIRST or SECOND.
    this.side = side;
    height = fw;
  }

  /**
   * Returns the index of the node.
   *
   * @return index
   */
  public int getIndex() {
    return index;
  }

  /**
   * Returns the x-position of the node.
   *
   * @return x-position
   */
  public double getX() {
    return x;
  }

  /**
   * Returns the width of the node.
   *
   * @return width
   */
  public double getWidth() {
    return width;
  }

  /**
   * Returns whether the node is flipped.
   *
   * @return flipped flag
   */
  public boolean isFlipped() {
    return flipped;
  }

  /**
   * Returns the side of the node.
   *
   * @return  side
   */
  public byte getSide() {
    return side;
  }

  /**
   * Returns the height of the node.
   *
   * @return height
   */
  public double getHeight() {
    return height;
  }

  /**
   * Sets the bounds of the node from two corner points.
   *
   * @param x1  x-coordinate of the first point.
   * @param y1  y-coordinate of the first point.
   * @param x2  x-coordinate of the second point.
   * @param y2  y-coordinate of the second point.
   */
  void setBounds(double x1, double y1, double x2, double y2) {
    // Each call replaces the bounds. The corners are kept in the given order and are not
    // normalized.
    this.bounds = new Segment(new Direction(x1, y1), new Direction(x2, y2));
  }

  /**
   * Returns the bounds.
   *
   * @return  bounds.
   */
  Segment getBounds() {
    // Returns null until setBounds has been called.
    return bounds;
  }
}
