// Stand-in for the graph engine library: a node realizer with a frame and ports.
package app.graph;

import java.util.ArrayList;
import java.util.List;

public class ConfigurableRealizer {
  private double x;
  private double y;
  private double width;
  private double height;
  private final List ports = new ArrayList();
  RealizerConfig config;
  private boolean shapeValid = true;
  private int repaints;

  public ConfigurableRealizer() {
    ports.add(new NodePort(this));
  }

  public ConfigurableRealizer(ConfigurableRealizer template) {
    setFrame(template.x, template.y, template.width, template.height);
    for (int i = 0; i < template.ports.size(); i++) {
      NodePort port = new NodePort(this);
      port.setModelParameter(template.getPort(i).getModelParameter());
      ports.add(port);
    }
  }

  public void setFrame(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getCenterX() {
    return x + width / 2;
  }

  public double getCenterY() {
    return y + height / 2;
  }

  void invalidateShape() {
    shapeValid = false;
  }

  void repaint() {
    repaints++;
  }

  public NodePort getPort(int index) {
    return (NodePort)ports.get(index);
  }
}
