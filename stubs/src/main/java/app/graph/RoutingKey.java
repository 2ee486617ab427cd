// Stand-in for the graph engine library: a routed element's key to its routing configuration, and the part classes looked up by name.
package app.graph;

public class RoutingKey {
  static Class pathCalculatorClass;
  static Class pathCostClass;
  static Class hintsClass;
  static Class contextSettingsClass;
  static Class pathRendererClass;
  static Class bendHandlerClass;
  static Class pathSourceClass;
  static Class routerClass;
  static Class surfaceClass;
  static Class segmentClass;
  static Class gridClass;
  static Class connectorClass;
  static Class portClass;
  static Class bendClass;
  static Class obstacleClass;
  static Class pathClass;

  private RoutingContext context;
  private int resets;

  static Class classFor(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static RoutingContext contextOf(RoutingKey key) {
    return key.context;
  }

  static void bind(RoutingKey key, RoutingContext context) {
    key.context = context;
  }

  void reset() {
    resets++;
  }
}
