// Stand-in for the graph engine library: a selection of a scene.
package app.graph;

import java.util.ArrayList;
import java.util.List;

class Selection {
  final List elements = new ArrayList();
}
