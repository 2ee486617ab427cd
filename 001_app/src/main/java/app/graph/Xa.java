/*
 * Reads and writes one byte value tied to a RoutingFlags owner, and RealizerRegistry looks it up
 * by class.
 */
package app.graph;

import W.y.RoutingFlags;

public interface Xa {
   byte getByte(RoutingFlags owner);

   void setByte(RoutingFlags owner, byte value);
}
