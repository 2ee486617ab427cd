// Stand-in for the graph engine library: handlers of a realizer, by class.
package W.y;

import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry {
  private final Map map = new HashMap();

  public Map getMap() {
    return map;
  }
}
