// Stand-in for the graph engine library: drag and drop of new nodes onto a view: the item handler, guide, snapper and flags.
package app.graph;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Map;
import java.util.WeakHashMap;

import W.geom.Direction;
import W.y.RoutingFlags;

abstract class DropSupport {
  /** Gives the item an event carries and says whether it may be dragged or dropped. */
  interface ItemHandler {
    Object getDropItem(DropTargetDragEvent e);

    Object getDropItem(DropTargetDropEvent e);

    boolean acceptsDrag(DropTargetDragEvent e);

    boolean acceptsDrop(DropTargetDropEvent e);
  }

  private static final DataFlavor SELECTION_FLAVOR = new DataFlavor(Selection.class, "Selection");
  private static final Map DROP_POINTS = new WeakHashMap();
  private static final Map ATTACH_MODES = new WeakHashMap();

  boolean previewEnabled;
  boolean snapEnabled;
  private boolean guideEnabled;
  private final ItemHandler itemHandler;
  private final DropGuide dropGuide = new DropGuide();
  private final Snapper snapper = new Snapper();

  DropSupport(ItemHandler itemHandler) {
    this.itemHandler = itemHandler;
  }

  static DataFlavor getSelectionFlavor() {
    return SELECTION_FLAVOR;
  }

  static ItemHandler getItemHandler(DropSupport s) {
    return s.itemHandler;
  }

  static Snapper getSnapper(DropSupport s) {
    return s.snapper;
  }

  DropGuide getDropGuide() {
    return dropGuide;
  }

  boolean isGuideEnabled() {
    return guideEnabled;
  }

  static boolean isAttachMode(Route route) {
    return Boolean.TRUE.equals(ATTACH_MODES.get(route));
  }

  static void setDropPoint(Route route, Direction point) {
    DROP_POINTS.put(route, point);
  }

  /** Drops the item at the point; answers whether it was taken. */
  abstract boolean dropItem(Route route, RoutingFlags item, double x, double y);

  void afterDrop(Route route) {
    route.updateView();
  }
}
