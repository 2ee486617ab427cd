package app.graph;

import java.awt.Graphics2D;

/**
 * This interface represents a single object or tool
 * that can paint a graphics context.
 */

public interface Painter {

	/**
	 * Paint an area of the graphics context described by <code>g2d</code>.
	 *
	 * @param g2d    The graphics context to be rendered to.
	 * @param x      The x offset of the left edge of the drawing area.
	 * @param y      The y offset of the top edge of the drawing area.
	 * @param width  The width of the drawing area.
	 * @param height The height of the drawing area.
	 */
	void paint(Graphics2D g2d, int x, int y, int width, int height);
}
