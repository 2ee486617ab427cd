package app.graph;

/**
 * This interface represents an object that can locate objects or regions at a point.
 *
 */

public interface PointLocator {

	/**
	 * Locate the object or region that the specified point refers to on the given <code>surface</code>.
	 * @param surface The route being considered.
	 * @param x The x-coordinate of the point being considered.
	 * @param y The y-coordinate of the point being considered.
	 * @param h The hit information.
	 * @return The result of the search.
	 */
	Result locate(Route surface, double x, double y, Hit h);
}
