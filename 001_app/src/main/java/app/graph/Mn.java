package app.graph;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import W.y.GraphElement;

/**
 * Object to render the paths of graph elements.
 * <p>
 * Both methods are given the {@link GraphElement} that the path represents,
 * the context of the path, the path itself, the {@link Graphics2D}
 * object to render to, and a boolean value indicating whether this object has focus.
 */

public interface Mn {
	/**
	 * Draw the given path.
	 *
	 * @param o       the {@link GraphElement} represented by <code>p</code>.
	 * @param ctx     the context of <code>p</code>.
	 * @param p       the path representing <code>o</code>.
	 * @param g2d     the <code>Graphics2D</code> object to render to.
	 * @param hasFocus
	 *                <code>true</code> if <code>o</code> is focused,
	 *                <code>false</code> otherwise.
	 */
	void drawPath(GraphElement o, PathContext ctx, GeneralPath p, Graphics2D g2d, boolean hasFocus);

	/**
	 * Fill the given path.
	 *
	 * @param o       the {@link GraphElement} represented by <code>p</code>.
	 * @param ctx     the context of <code>p</code>.
	 * @param p       the path representing <code>o</code>.
	 * @param g2d     the <code>Graphics2D</code> object to render to.
	 * @param hasFocus
	 *                <code>true</code> if <code>o</code> is focused,
	 *                <code>false</code> otherwise.
	 */
	void fillPath(GraphElement o, PathContext ctx, GeneralPath p, Graphics2D g2d, boolean hasFocus);
}
