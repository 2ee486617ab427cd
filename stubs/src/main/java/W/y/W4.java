// Stand-in for the graph engine library: what lies at a point of a view.
package W.y;

import com.intellij.openapi.graph.view.HitInfo;

public class W4 implements HitInfo {
  private final Object hit;

  public W4(Object hit) {
    this.hit = hit;
  }

  public Object getHit() {
    return hit;
  }
}
