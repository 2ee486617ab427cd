// Stand-in for the graph engine library: the default source of hit iterators: the nodes of a scene, then its edges, and back.
package app.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class DefaultHitIteratorSource implements HitIteratorSource {
  public Iterator iterator(Scene scene, int itemMask) {
    return items(scene).iterator();
  }

  public Iterator reverseIterator(Scene scene, int itemMask) {
    List items = items(scene);
    Collections.reverse(items);
    return items.iterator();
  }

  private static List items(Scene scene) {
    List items = new ArrayList();
    for (W.graph.EdgeCursor c = scene.edges(); c.hasCurrent(); c.advance()) {
      items.add(c.current());
    }
    return items;
  }
}
