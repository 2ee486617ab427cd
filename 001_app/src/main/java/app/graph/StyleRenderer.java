package app.graph;

import java.awt.Graphics2D;

import app.geom.BoxInsets;

/**
 * Interface to render nodes.
 */
public interface StyleRenderer {
  /**
   * Paints the given node.
   *
   * @param n node to paint.
   * @param g graphics context to paint on.
   */
  void drawPlain(BoxNode n,
                 Graphics2D g);

  /**
   * Paints a box.
   *
   * @param n node to paint.
   * @param g graphics context to paint on.
   * @param x x-coordinate.
   * @param y y-coordinate.
   * @param w width.
   * @param h height.
   */
  void drawBox(BoxNode n,
               Graphics2D g,
               double x,
               double y,
               double w,
               double h);

  /**
   * Paints a shadow.
   *
   * @param n node to paint.
   * @param g graphics context to paint on.
   * @param x x-coordinate.
   * @param y y-coordinate.
   * @param w width.
   * @param h height.
   */
  void drawShadow(BoxNode n,
                  Graphics2D g,
                  double x,
                  double y,
                  double w,
                  double h);

  /**
   * Returns the insets of the content area.
   *
   * @param n node.
   * @return insets of the content area.
   */
  BoxInsets getContentInsets(BoxNode n);

  /**
   * Returns the insets for attached things.
   *
   * @param n node.
   * @return insets for attached things.
   */
  BoxInsets getAttachInsets(BoxNode n);

}
