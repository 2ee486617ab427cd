package app.graph;

/**
 * Byte getter and setter keyed by a RoutingFlags owner.
 */
public interface Xa {
   byte getByte(RoutingFlags owner);

   void setByte(RoutingFlags owner, byte value);
}
