// Stand-in for the graph engine library: a point of the simulation.
package layout.organic.force;

public class LevelGroup {
  double x;
  double y;

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }
}
