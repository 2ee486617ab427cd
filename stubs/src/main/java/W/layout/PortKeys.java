// Stand-in for the graph engine library: keys of the lookups that say which edge ends may move to a port.
package W.layout;

public final class PortKeys {
  public static final Object SOURCE = "PortKeys.SOURCE";
  public static final Object TARGET = "PortKeys.TARGET";

  private PortKeys() {
  }
}
