// Stand-in for the graph engine library: a layout graph: the box of each node, the path of each connection and data maps by key.
package chart.layout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import W.geom.Direction;
import chart.graph.Connection;
import layout.graph.DataMap;
import chart.graph.Element;

public class GraphModel {
  public static class ConnectionLayout {
    private final List points;

    ConnectionLayout(List points) {
      this.points = points;
    }

    /** The points of the path, from source to target. */
    public List getPoints() {
      return points;
    }
  }

  private final Map shapes = new HashMap();
  private final Map paths = new HashMap();
  private final Map dataMaps = new HashMap();

  public void setShape(Element element, NodeShape shape) {
    shapes.put(element, shape);
  }

  public NodeShape getShape(Element element) {
    return (NodeShape)shapes.get(element);
  }

  public Direction getCenter(Element element) {
    NodeShape s = getShape(element);
    return new Direction(s.x + s.width / 2, s.y + s.height / 2);
  }

  public void setPath(Connection connection, List points) {
    paths.put(connection, new ConnectionLayout(points));
  }

  public ConnectionLayout getConnectionLayout(Connection connection) {
    return (ConnectionLayout)paths.get(connection);
  }

  public DataMap getDataMap(Object key) {
    return (DataMap)dataMaps.get(key);
  }
}
