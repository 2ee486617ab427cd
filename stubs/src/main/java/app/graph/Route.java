// Stand-in for the graph engine library: the view that shows a scene: its centre, zoom and scene.
package app.graph;

import java.awt.geom.Point2D;

public class Route implements ZoomableView {
  private final Scene scene;
  private final Point2D.Double center = new Point2D.Double();
  private double zoom = 1.0;
  private Object renderer;
  private int detailThreshold = 2;
  private final java.util.Map clientProperties = new java.util.HashMap();

  public Route(Scene scene) {
    this.scene = scene;
  }

  public Scene getScene() {
    return scene;
  }

  public Point2D getCenter() {
    return center;
  }

  public void setCenter(double x, double y) {
    center.setLocation(x, y);
  }

  public double getZoom() {
    return zoom;
  }

  public void setZoom(double zoom) {
    this.zoom = zoom;
  }

  private final java.util.List drawables = new java.util.ArrayList();
  private final java.util.List overlay = new java.util.ArrayList();

  public double toWorldX(int x) {
    return x / zoom + center.x;
  }

  public double toWorldY(int y) {
    return y / zoom + center.y;
  }

  void addDrawable(Drawable d) {
    drawables.add(d);
  }

  void removeDrawable(Drawable d) {
    drawables.remove(d);
  }

  public java.util.List getOverlay() {
    return overlay;
  }

  public Object getRenderer() {
    return renderer;
  }

  /** The zoom as a level: 0 below 1, then one more for each doubling. */
  public int getZoomLevel() {
    return zoom < 1 ? 0 : 1 + (int)Math.floor(Math.log(zoom) / Math.log(2));
  }

  public int getDetailThreshold() {
    return detailThreshold;
  }

  public Object getClientProperty(String key) {
    return clientProperties.get(key);
  }

  public void updateView() {
  }
}
