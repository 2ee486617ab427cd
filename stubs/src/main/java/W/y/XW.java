// Stand-in for the graph engine library: a filter of what a view graph takes from the model; it accepts everything.
package W.y;

import W.v.f;
import W.v.l;

public class XW {
  public boolean acceptInsertion(f node) {
    return true;
  }

  public boolean acceptInsertion(l edge) {
    return true;
  }

  public boolean acceptRemoval(f node) {
    return true;
  }

  public boolean acceptRemoval(l edge) {
    return true;
  }

  public boolean acceptRetention(f node) {
    return true;
  }

  public boolean acceptRetention(l edge) {
    return true;
  }
}
