package app.graph;

/**
 * Creates a RealizerElement for the given RoutingFlags owner.
 */
public interface Xj {
   RealizerElement create(RoutingFlags owner);
}
