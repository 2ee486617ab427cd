// Stand-in for the graph engine library: a port of a node realizer, placed by a parameter of its model: an offset from the node's centre.
package app.graph;

import W.geom.Direction;
import W.graph.Connection;

public class NodePort {
  /** The model of port parameters: offsets from the centre of a realizer. */
  public static class Model {
    static final Model INSTANCE = new Model();

    public Parameter createParameter(ConfigurableRealizer realizer, Direction location) {
      return new Parameter(location.x - realizer.getCenterX(), location.y - realizer.getCenterY());
    }
  }

  public static class Parameter {
    final double dx;
    final double dy;

    public Parameter(double dx, double dy) {
      this.dx = dx;
      this.dy = dy;
    }

    public Model getModel() {
      return Model.INSTANCE;
    }
  }

  private final ConfigurableRealizer owner;
  private Parameter parameter = new Parameter(0, 0);

  public NodePort(ConfigurableRealizer owner) {
    this.owner = owner;
  }

  public Parameter getModelParameter() {
    return parameter;
  }

  public void setModelParameter(Parameter parameter) {
    this.parameter = parameter;
  }

  static NodePort portOf(Scene scene, Connection edge, boolean source) {
    return scene.getPort(edge, source);
  }

  static Direction locationOf(NodePort port) {
    return new Direction(port.owner.getCenterX() + port.parameter.dx, port.owner.getCenterY() + port.parameter.dy);
  }
}
