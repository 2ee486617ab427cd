// Stand-in for the graph engine library: the force layouter that features configure.
package layout.organic.force;

import java.util.ArrayList;
import java.util.List;

public class LayoutHost {
  final List parts = new ArrayList();
  final List forces = new ArrayList();
  final List stages = new ArrayList();
  private boolean animated = true;

  public void add(Object part) {
    parts.add(part);
  }

  public void remove(Object part) {
    parts.remove(part);
  }

  public void addForce(Object force) {
    forces.add(force);
  }

  public void addStage(Object stage) {
    stages.add(stage);
  }

  public void setAnimated(boolean animated) {
    this.animated = animated;
  }

  public boolean isAnimated() {
    return animated;
  }

  public List getParts() {
    return parts;
  }
}
