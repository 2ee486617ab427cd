// Stand-in for the graph engine library: a plain list with a cursor.
package app.swing.collections;

import java.util.ArrayList;

public class SimpleList extends ArrayList {
  public ListCursor cursor() {
    return new ListCursor(this);
  }
}
