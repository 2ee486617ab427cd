// Stand-in for the graph engine library: a named configuration: its handlers, taken from a map by class, else from the defaults.
package app.graph;

import java.util.Map;

class Configuration {
  final String name;
  final PaintHandler paintHandler;
  final ContainsHandler containsHandler;
  final IntersectionHandler intersectionHandler;
  final BoundsHandler boundsHandler;
  final DataHandler dataHandler;

  Configuration(Map map, Map defaults, String name) {
    this.name = name;
    paintHandler = (PaintHandler)pick(map, defaults, PaintHandler.class);
    containsHandler = (ContainsHandler)pick(map, defaults, ContainsHandler.class);
    intersectionHandler = (IntersectionHandler)pick(map, defaults, IntersectionHandler.class);
    boundsHandler = (BoundsHandler)pick(map, defaults, BoundsHandler.class);
    dataHandler = (DataHandler)pick(map, defaults, DataHandler.class);
  }

  private static Object pick(Map map, Map defaults, Class key) {
    Object v = map.get(key);
    return v != null ? v : defaults.get(key);
  }
}
