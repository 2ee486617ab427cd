// Stand-in for the graph engine library: the view that shows a scene: its centre, zoom and scene.
package app.graph;

import java.awt.geom.Point2D;

public class Route implements ZoomableView {
  private final Scene scene;
  private final Point2D.Double center = new Point2D.Double();
  private double zoom = 1.0;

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

  public void updateView() {
  }
}
