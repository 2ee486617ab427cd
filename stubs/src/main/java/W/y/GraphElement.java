// Stand-in for the graph engine library: a node realizer: its bounds, minimum size, state stream and the host that relayouts it.
package W.y;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import chart.tree.Handle;

public abstract class GraphElement extends RoutingFlags {
  public interface Relayout {
    void relayout(GraphElement element);
  }

  public static class Host {
    public Relayout listener;
  }

  private static final HandlerRegistry REGISTRY = new HandlerRegistry();

  protected double x;
  protected double y;
  protected double width;
  protected double height;
  protected double minWidth;
  protected double minHeight;
  protected final Host host = new Host();
  private GraphView parentGraph;
  private boolean dirty;

  public GraphElement() {
  }

  public GraphElement(RoutingFlags source) {
    if (source instanceof GraphElement) {
      copyFrom((GraphElement)source);
    }
  }

  protected void copyFrom(GraphElement source) {
    x = source.x;
    y = source.y;
    minWidth = source.minWidth;
    minHeight = source.minHeight;
  }

  public static HandlerRegistry getRegistry() {
    return REGISTRY;
  }

  public Host getHost() {
    return host;
  }

  public GraphView getParentGraph() {
    return parentGraph;
  }

  public RoutingFlags copy() {
    return createCopy(this);
  }

  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public boolean contains(double px, double py) {
    return computeBounds().contains(px, py);
  }

  public double originX() {
    return x;
  }

  public double originY() {
    return y;
  }

  public void setX(double x) {
    this.x = x;
  }

  public void setY(double y) {
    this.y = y;
  }

  public void setBounds(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void layoutBounds(Rectangle2D bounds) {
    bounds.setRect(computeBounds());
  }

  public Rectangle2D.Double computeBounds() {
    return new Rectangle2D.Double(x, y, width, height);
  }

  public void paint(Graphics2D g) {
    g.draw(computeBounds());
  }

  public void addBoundsTo(Rectangle2D r) {
    if (r.getWidth() < 0 || r.getHeight() < 0) {
      r.setRect(computeBounds());
    }
    else {
      r.add(computeBounds());
    }
  }

  public void markDirty() {
    dirty = true;
  }

  public Handle getCachedHandle() {
    return null;
  }

  public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
    x = in.readDouble();
    y = in.readDouble();
  }

  public void writeState(ObjectOutputStream out) throws IOException {
    out.writeDouble(x);
    out.writeDouble(y);
  }
}
