// Stand-in for the graph engine library: the force on a node, summed.
package layout.organic.force;

public class ForceVector extends LevelGroup {
  private double z;

  public void add(double dx, double dy, double dz) {
    x += dx;
    y += dy;
    z += dz;
  }

  public double getZ() {
    return z;
  }
}
