// Stand-in for the graph engine library: the base of the engine's node realizers; controlFlag is its static control switch.
package W.y;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public abstract class RoutingFlags {
  public static boolean controlFlag;

  private boolean selected;
  private app.model.Element element;
  private final java.util.List shapePoints = new java.util.ArrayList();
  private final java.util.List bends = new java.util.ArrayList();

  /** The model element this realizer draws. */
  public app.model.Element getElement() {
    return element;
  }

  public void setElement(app.model.Element element) {
    this.element = element;
  }

  public abstract boolean contains(double x, double y);

  public int shapePointCount() {
    return shapePoints.size();
  }

  public Object getShapePoint(int i) {
    return shapePoints.get(i);
  }

  public int bendCount() {
    return bends.size();
  }

  public Object getBend(int i) {
    return bends.get(i);
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public abstract RoutingFlags copy();

  public abstract void setLocation(double x, double y);

  public abstract double getX();

  public abstract double getY();

  public abstract double getWidth();

  public abstract double getHeight();

  public double getCenterX() {
    return getX() + getWidth() / 2;
  }

  public double getCenterY() {
    return getY() + getHeight() / 2;
  }

  /** The node this realizer draws. */
  public app.model.Element getNode() {
    return element;
  }

  public abstract double originX();

  public abstract double originY();

  public abstract void setX(double x);

  public abstract void setY(double y);

  public abstract void paint(Graphics2D g);

  public void paintSloppy(Graphics2D g) {
    paint(g);
  }

  /** Adds the bounds to the rectangle; a rectangle of negative size takes them as they are. */
  public abstract void addBoundsTo(Rectangle2D r);

  public abstract RoutingFlags createCopy(RoutingFlags source);
}
