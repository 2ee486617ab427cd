// Stand-in for the graph engine library: a stage that may be switched on and off.
package layout.core;

public interface Activatable {
  boolean isActive();

  void setActive(boolean active);
}
