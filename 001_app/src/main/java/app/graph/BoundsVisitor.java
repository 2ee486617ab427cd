package app.graph;

import java.awt.geom.Rectangle2D;
import W.y.RoutingFlags;

/**
 * Interface to visit the bounds of a bunch of items.
 *
 */
public interface BoundsVisitor {

    /**
     * Visits bounds.
     *
     * @param s      element that is being visited.
     * @param bounds Rectangle with the bounds for the element.
     */
    void visitBounds(RoutingFlags s, Rectangle2D bounds);
}
