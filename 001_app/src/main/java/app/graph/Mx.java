package app.graph;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import W.y.GraphElement;

/**
 * Interface for objects that work out the path of an element between two points.
 *
 */

public interface Mx {

	/**
	 * Work out the path <code>p</code> of the element <code>s</code> from the point <code>p1</code> to
	 * <code>p2</code>.
	 * @param s The element the path belongs to.
	 * @param ctx Contextual information relating to this path.
	 * @param p The path.
	 * @param p1 The first endpoint.
	 * @param p2 The second endpoint.
	 * @return The result of the calculation.
	 */
	byte costOf(GraphElement s, PathContext ctx, GeneralPath p, Point2D p1, Point2D p2);
}
