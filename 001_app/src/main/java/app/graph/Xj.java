/*
 * Creates a RealizerElement for a given RoutingFlags owner, and RealizerRegistry looks it up by
 * class.
 */
package app.graph;

import W.y.RoutingFlags;

public interface Xj {
   RealizerElement create(RoutingFlags owner);
}
