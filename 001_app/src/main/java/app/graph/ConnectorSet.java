package app.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import W.geom.Direction;
import W.graph.Connection;

/**
 * Container class for primary and secondary {@link Connection}s.
 */

final class ConnectorSet {
    // The primary routes.
    private final Collection routes = new ArrayList(1);

    // The secondary routes.
    private final Collection secondaryRoutes = new ArrayList(1);

    // The direction of these routes.
    private Direction direction = Direction.DEFAULT;

    // Whether all added routes are valid.
    private boolean complete;

    /**
     * Base constructor to build an empty set.
     */
    ConnectorSet() {
        // An empty set counts as complete. The flag can only turn false: each add ANDs in the
        // route's validity, and nothing sets it back.
        complete = true;
    }

    /**
     * Add a route to the primary routes.
     *
     * @param p The <code>Connection</code> to add.
     */
    void addRoute(Connection p) {
        routes.add(p);
        // The route is stored before its validity is read.
        complete &= p.isValid();
    }

    /**
     * Get an <code>Iterator</code> for all of the primary routes.
     *
     * @return The defined <code>Iterator</code>.
     */
    Iterator routeIterator() {
        // This iterator runs over the live list. Adding a route during iteration makes it throw
        // ConcurrentModificationException.
        return routes.iterator();
    }

    /**
     * Add a secondary route to this set.
     *
     * @param p The route to add.
     */
    void addSecondaryRoute(Connection p) {
        // An invalid secondary route clears the flag just as a primary one does.
        secondaryRoutes.add(p);
        complete &= p.isValid();
    }

    /**
     * Get an <code>Iterator</code> for all of the secondary routes.
     *
     * @return The defined <code>Iterator</code>.
     */
    Iterator secondaryIterator() {
        return secondaryRoutes.iterator();
    }

    /**
     * Determine if there are any routes here.
     *
     * @return <code>true</code> if there are no primary and no secondary routes,
     * <code>false</code> otherwise.
     */
    boolean isEmpty() {
        return routes.isEmpty() && secondaryRoutes.isEmpty();
    }

    /**
     * Determine if all routes added to this set are valid.
     * @return <code>true</code> if every added route is valid; <code>false</code> otherwise.
     */
    boolean isComplete() {
        return complete;
    }

    /**
     * Get the <code>Direction</code> of this set of routes.
     * @return The defined <code>Direction</code>.
     */
    Direction getDirection() {
        return direction;
    }

    /**
     * Set the <code>Direction</code> of this set of routes to the given value.
     * @param h The desired <code>Direction</code>.
     */
    void setDirection(Direction h) {
        direction = h;
    }
}
