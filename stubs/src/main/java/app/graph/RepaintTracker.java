// Stand-in for the graph engine library: repaints a view where tracked drawables were and are.
package app.graph;

import java.util.ArrayList;
import java.util.List;

class RepaintTracker {
  private final Route view;
  private final List tracked = new ArrayList();

  RepaintTracker(Route view) {
    this.view = view;
  }

  void track(Drawable d) {
    tracked.add(d);
  }

  void refresh() {
    view.updateView();
  }
}
