/*
 * Handles drag-and-drop onto a route view. dragEnter builds a preview copy of the dropped item,
 * the drop guide drawable and the snapper; dragOver moves the preview and guide with the mouse;
 * drop computes the final location, clears the feedback and hands the item to the owner. The mouse
 * point at entry and the preview's center at entry are stored, so later positions keep the same
 * offset between preview and mouse. A repaint tracker watches the preview, guide and snap
 * indicator, so one refresh repaints them together. cleanupDrag runs on exit and before every drop
 * decision.
 */
package app.graph;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import W.geom.Direction;
import app.util.RectUtil;
import W.y.RoutingFlags;

/**
 * Drag and drop handling.
 */
class DropHandler implements DropTargetListener {

  private final DropSupport owner;

  private final Route route;

  private final DropGuide store;

  private Drawable drawable;

  /**
   * Helper to paint the drop.
   */
  private DropPreview helper;

  private RepaintTracker tracker;

  /**
   * Location of the preview item when the drag entered.
   */
  private Point2D.Double origin;

  /**
   * Whether the raw mouse location is used instead of the snapped one.
   */
  private boolean attached;

  /**
   * Preview copy of the dragged item, or null if there is none.
   */
  private RoutingFlags flags;

  /**
   * World coordinates of the mouse when the drag entered.
   */
  private Point2D.Double lastPoint;

  /**
   * Creates a new <code>DropHandler</code>.
   */
  public DropHandler(final DropSupport framework,
                     final Route o) {
    owner = framework;
    route = o;
    lastPoint = new Point2D.Double();
    tracker = new RepaintTracker(o);
    helper = new DropPreview(this);
    store = framework.getDropGuide();
    drawable = store.createDrawable();
    tracker.track(helper);
    tracker.track(drawable);
    tracker.track(DropSupport.getSnapper(owner).getIndicator());
    origin = new Point2D.Double();
  }

  public void dragEnter(final DropTargetDragEvent evt) {
    attached = false;
    final RoutingFlags dropped = (RoutingFlags) DropSupport.getItemHandler(owner).getDropItem(evt);
    // A drag without a drop item gets no accept check and no preview, guide or snap setup.
    if (dropped == null) {
      return;
    }
    acceptIfAllowed(evt);
    Point p = evt.getLocation();
    // Convert the mouse location to world coordinates.
    lastPoint.x = route.toWorldX(p.x);
    lastPoint.y = route.toWorldY(p.y);
    // With preview or snap on, a copy of the item placed at the mouse is added to the helper's
    // freshly reset scene, and origin records its center so later moves shift it by the mouse
    // delta; otherwise origin is the mouse point itself.
    if (owner.previewEnabled || owner.snapEnabled) {
      Scene s = helper.scene;
      s.reset();
      RoutingFlags copy = dropped.copy();
      copy.setLocation(lastPoint.x, lastPoint.y);
      flags = s.getFlags(s.createNode(copy));
      origin.x = flags.getCenterX();
      origin.y = flags.getCenterY();
    } else {
      origin.x = lastPoint.x;
      origin.y = lastPoint.y;
    }
    if (owner.previewEnabled) {
      route.addDrawable(helper);
    }
    if (owner.isGuideEnabled()) {
      // attached is only set while the guide is enabled; in dragOver it keeps the raw mouse point
      // for the guide instead of the snapped one, and in drop it decides whether a drop point is
      // passed on.
      attached = DropSupport.isAttachMode(route);
      if (canDrop()) {
        store.update(route, lastPoint.x, lastPoint.y, drawable);
        // Removing first keeps the guide drawable from being registered twice.
        route.removeDrawable(drawable);
        route.addDrawable(drawable);
      }
    }
    // flags was set in the branch above whenever snapEnabled holds, so it is non-null here; the
    // snapper starts from the mouse point with the preview node as the moved item and the
    // preview's rectangle as its bounds.
    if (owner.snapEnabled) {
      List l = new ArrayList(1);
      l.add(flags.getNode());
      DropSupport.getSnapper(owner).setView(route);
      DropSupport.getSnapper(owner).start(new Direction(lastPoint.x, lastPoint.y), l, Collections.EMPTY_LIST, Collections.EMPTY_SET, RectUtil.fromRectangle(new Rectangle2D.Double(flags.getX(), flags.getY(), flags.getWidth(), flags.getHeight())));
      tracker.refresh();
    }
  }

  /**
   * Rejects the drag if the item handler does not accept it.
   *
   */
  private void acceptIfAllowed(final DropTargetDragEvent evt) {
    if (!DropSupport.getItemHandler(owner).acceptsDrag(evt)) {
      evt.rejectDrag();
    }
  }

  public void drop(final DropTargetDropEvent evt) {
    Point p = evt.getLocation();
    Direction location = new Direction(route.toWorldX(p.x), route.toWorldY(p.y));
    Direction absolute;
    // The snapped point is taken before cleanupDrag stops the snapper.
    if (owner.snapEnabled) {
      absolute = DropSupport.getSnapper(owner).snap(new Direction(location.x, location.y));
    } else {
      absolute = location;
    }
    cleanupDrag();
    if (!DropSupport.getItemHandler(owner).acceptsDrop(evt)) {
      evt.rejectDrop();
      return;
    }
    try {
      evt.acceptDrop(evt.getDropAction());
      final RoutingFlags flags = (RoutingFlags) DropSupport.getItemHandler(owner).getDropItem(evt);
      if (flags != null) {
        boolean syncedFlags = owner.previewEnabled || owner.snapEnabled;
        // With a synced preview, the item goes to its entry center moved by the snapped mouse
        // delta; e.g. origin (100,50), entry mouse (90,40) and snapped drop (120,60) give
        // (130,70). Otherwise the raw drop point is used.
        double lx = syncedFlags ? origin.x + absolute.x - lastPoint.x : location.x;
        double ly = syncedFlags ? origin.y + absolute.y - lastPoint.y : location.y;
        // The raw drop point is passed on only in attach mode; otherwise the drop point is set to
        // null.
        DropSupport.setDropPoint(route, attached ? new Direction(location.x, location.y) : null);
        if (owner.dropItem(route, flags, lx, ly)) {
          evt.dropComplete(true);
          owner.afterDrop(route);
        } else {
          evt.dropComplete(false);
        }
      } else {
        evt.dropComplete(false);
      }
    } catch (RuntimeException ex) {
      evt.dropComplete(false);
      throw ex;
    }
  }

  /**
   * Removes the drag feedback from the view.
   */
  private void cleanupDrag() {
    route.removeDrawable(drawable);
    route.removeDrawable(helper);
    route.getOverlay().clear();
    if (owner.snapEnabled) {
      DropSupport.getSnapper(owner).stop();
      tracker.refresh();
    }
  }

  public void dragExit(DropTargetEvent evt) {
    cleanupDrag();
  }

  public void dropActionChanged(DropTargetDragEvent evt) {
    acceptIfAllowed(evt);
  }

  public void dragOver(final DropTargetDragEvent evt) {
    final RoutingFlags v = flags;
    // The preview moves only once dragEnter has created it, while the guide updates whenever the
    // drop guide is active.
    boolean validObject = owner.previewEnabled && v != null;
    boolean droppable = canDrop();
    if (validObject || droppable) {
      Point p = evt.getLocation();
      double x = route.toWorldX(p.x);
      double y = route.toWorldY(p.y);
      if (validObject) {
        Direction point = owner.snapEnabled ? DropSupport.getSnapper(owner).snap(new Direction(x, y)) : new Direction(x, y);
        if (!attached) {
          x = point.x;
          y = point.y;
        }
        // The preview is always moved by the snapped delta, even in attach mode, where the guide
        // gets the raw point instead.
        v.setLocation(origin.x + point.x - lastPoint.x, origin.y + point.y - lastPoint.y);
      }
      if (droppable) {
        store.update(route, x, y, drawable);
      }
      tracker.refresh();
    }
    acceptIfAllowed(evt);
  }

  private boolean canDrop() {
    return store.isActive();
  }

}
