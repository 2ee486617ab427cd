// Stand-in for the graph engine library: finds the mouse editor of what lies at a point: the editor registered for the hit.
package W.y;

import java.util.HashMap;
import java.util.Map;

public class My {
  private final Map editors = new HashMap();

  public void register(Object hit, xi editor) {
    editors.put(hit, editor);
  }

  public xi s(Yd view, double x, double y, W4 hitInfo) {
    return hitInfo == null ? null : (xi)editors.get(hitInfo.getHit());
  }
}
