// Stand-in for the graph engine library: the base of the engine's node realizers; controlFlag is its static control switch.
package W.y;

public abstract class RoutingFlags {
  public static boolean controlFlag;

  public abstract RoutingFlags createCopy(RoutingFlags source);
}
