// Stand-in for the graph engine library: a group of columns and the layout that places its elements.
package app.chart.layout;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layout.graph.Element;

class LevelGroup {
  static class Layout {
    private final Map boxes = new HashMap();

    void place(Element element, Rectangle2D box) {
      boxes.put(element, box);
    }

    Rectangle2D locate(Element element) {
      return (Rectangle2D)boxes.get(element);
    }
  }

  private final Layout layout = new Layout();
  private final List columns;

  LevelGroup(List columns) {
    this.columns = columns;
  }

  Layout getLayout() {
    return layout;
  }

  static ColumnBounds getColumn(LevelGroup group, int index) {
    return (ColumnBounds)group.columns.get(index);
  }
}
