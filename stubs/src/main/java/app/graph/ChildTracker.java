// Stand-in for the graph engine library: follows the children of a container.
package app.graph;

import java.awt.Component;

interface ChildTracker {
  void childAdded(Component child);

  void childRemoved(Component child);
}
