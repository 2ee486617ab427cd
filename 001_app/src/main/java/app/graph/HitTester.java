/*
 * Builds a Hit for a world point from the scene's items in reverse order, using a source chosen by
 * the route's renderer and zoom level and filtering out invisible items unless the route opts in.
 * When labels are checked, the BENDS bit is set and the label found is not resolved, createHit
 * looks at the label's owner instead. Depending on the ELEMENTS and SHAPE_POINTS bits, it tests a
 * node found through a LabelModel, the owner's element, or both, and returns a hit for the first
 * one that contains the point. Otherwise the first hit stands.
 */
package app.graph;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.swing.JComponent;
import W.y.RoutingFlags;

/**
 * Implementation of {@link HitFactory}. This implementation may be used as a base for more specialized
 * hit testing algorithms. <b>Caution:</b> This class is not synchronized. The necessary
 * synchronization must be done by clients.
 */
public class HitTester implements HitFactory {

  private Route route;

  public HitTester(Route route) {
    this.route = route;
  }

  public Hit createHit(final double x, final double y, int mask,
                final boolean checkNodeLabels) {
    final Hit hit = createHitFor(getRoute(), getScene(), x, y, mask,
                           checkNodeLabels);
    // All three conditions must hold before the owner is examined; a resolved label is returned
    // unchanged.
    if(checkNodeLabels && (mask & HitIteratorSource.BENDS) != 0 && hit.hasLabel()) {
      if(hit.getLabel().isResolved()) {
        return hit;
      }      
      // With both bits set, a visible containing node from a LabelModel wins over the owner's
      // element. For other label models only the element is tested.
      if((mask & HitIteratorSource.ELEMENTS) != 0  && (mask & HitIteratorSource.SHAPE_POINTS) != 0)  {
        final Label label = hit.getLabel();
        final RoutingFlags rm = label.getOwnerFlags();
        if(rm != null) {
          if (label.getModel() instanceof LabelModel) {
            final Node2 n = LabelModel.findNode(rm, label.getModelParameter());
            if (n != null) {
              if (n.isVisible()) {
                if (n.contains(x, y)) {
                  return nodeHit(n);
                }
              }
            }
            if (rm.getElement() != null) {
              if (rm.contains(x, y)) {
                return elementHit(rm.getElement());
              }
            }
          } else if (rm.getElement() != null) {
            if (rm.contains(x, y)) {
              return elementHit(rm.getElement());
            }
          }
        }
      }       else if((mask & HitIteratorSource.ELEMENTS) != 0) {
        final RoutingFlags rm = hit.getLabel().getOwnerFlags();
        if(rm != null) {
          if(rm.getElement() !=null) {
            if(rm.contains(x,y)) {
              return elementHit(rm.getElement());
            }
          }
        }
      }
      else if ((mask & HitIteratorSource.SHAPE_POINTS) != 0)  {
        final Label label = hit.getLabel();
        final RoutingFlags rm = label.getOwnerFlags();
        if(rm != null) {
          if (label.getModel() instanceof LabelModel) {
            final Node2 n = LabelModel.findNode(rm, label.getModelParameter());
            if (n != null) {
              if (n.isVisible()) {
                if (n.contains(x, y)) {
                  return nodeHit(n);
                }
              }
            }
          }
        }
      }
    }
    // Reached when no owner candidate contains the point, so the original hit is returned.
    return hit;
  }

  /**
   * Passes a reverse iterator over the candidates to Hit together with the point and the label
   * flag.
   */
  protected Hit createHitFor(final Route route, final Scene scene, final double x, final double y,
                        int mask, final boolean checkNodeLabels) {
    final Iterator iterator = createHitIterator(route, scene, mask);
    return new Hit(scene, iterator, x, y, checkNodeLabels);
  }

  protected Route getRoute() {
    return route;
  }

  protected Scene getScene() {
    return getRoute().getScene();
  }

  /**
   * At or above the detail threshold the renderer's detailed source is used, below it the simple
   * one; for example, zoom level 4 with threshold 4 gets the detailed source. Any other renderer
   * gets a DefaultHitIteratorSource.
   */
  private static Iterator createHitIterator(final Route route, final Scene scene, int mask) {
    final HitIteratorSource source;
    if(route.getRenderer() instanceof HitSourceRenderer) {

      final HitSourceRenderer connector = (HitSourceRenderer)route.getRenderer();
      final int zoomLevel = route.getZoomLevel();
      final int fourthZoomlevel = route.getDetailThreshold();
      if(zoomLevel >= fourthZoomlevel) {
        source = connector.getDetailedSource();
      }
      else {
        source = connector.getSimpleSource();
      }
    }    else {
      source = new DefaultHitIteratorSource();
    }

    // Only an exact Boolean.TRUE under this client property turns filtering off; a missing value
    // or any other object keeps the VisibilityFilter.
    if(!Boolean.TRUE.equals(route.getClientProperty("Graph2DView.hitTestInvisibleElements"))) {
       return new app.util.FilterIterator(
          source.reverseIterator(scene, mask),
         new VisibilityFilter(scene,true,true,true,true));
     }
    return source.reverseIterator(scene, mask);     
   }

  /**
   * Builds a hit that carries only the element, with no scene, iterator or point.
   */
  private static Hit elementHit(final app.model.Element element) {
    final Hit hit = new Hit();
    hit.setElement(element);
    return hit;
  }

  private static Hit nodeHit(final Node2 e) {
    final Hit hit = new Hit();
    hit.setNode(e);
    return hit;
  }

  /**
   * Fills the bounds with those of the scene's realizers.
   */
  void fillBounds(final Rectangle2D.Double bounds) {
    bounds.setRect(getScene().getBounds());
  }

  /**
   * Whether the world point lies on the component; the point relative to the component is written
   * into local.
   */
  boolean findHit(final JComponent component, final double x, final double y, final Point local) {
    // World coordinates are truncated to int before the component's origin is subtracted; x 105.7
    // with component x 100 gives local x 5.
    local.setLocation((int) x - component.getX(), (int) y - component.getY());
    return component.contains(local);
  }
  
}
