// Stand-in for the graph engine library: the path of an edge: its points and the segments between them.
package app.geom;

import java.util.ArrayList;
import java.util.List;

import W.geom.Direction;
import app.graph.CellList;
import app.graph.ListCursor;

public class EdgePath {
  private final List points;

  public EdgePath(List points) {
    this.points = points;
  }

  public ListCursor points() {
    CellList list = new CellList();
    for (int i = 0; i < points.size(); i++) {
      list.add(points.get(i));
    }
    return list.cursor();
  }

  public SegmentCursor segments() {
    List segments = new ArrayList();
    for (int i = 1; i < points.size(); i++) {
      segments.add(new Segment((Direction)points.get(i - 1), (Direction)points.get(i)));
    }
    return new SegmentCursor(segments);
  }
}
