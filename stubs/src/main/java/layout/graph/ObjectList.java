// Stand-in for the graph engine library: a list of objects with a cursor.
package layout.graph;

import java.util.ArrayList;

public class ObjectList extends ArrayList {
  public ObjectCursor cursor() {
    return new ObjectCursor(this);
  }
}
