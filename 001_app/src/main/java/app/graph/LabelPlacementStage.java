/*
 * Layout stage that runs the wrapped core layout and then moves edge end points onto the ports
 * recorded for the original edges. The outer layouter's assignIndividually() chooses between
 * placing each end separately and sharing one point among all edges on the same port. Both paths
 * map layout edges to original edges through the EDGE_MAP_KEY lookup and take the Scene from the
 * first mapped edge. They reuse one ConfigurableRealizer built from the template: its first port
 * gets each end node's layout bounds and the original port's model parameter, and that port's
 * location becomes the end point.
 */
package app.graph;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import W.layout.DelegatingLayoutStage;
import W.layout.EdgeLayout;
import W.layout.LayoutGraph;
import W.layout.NodeLayout;
import W.layout.PortKeys;
import W.y.RoutingFlags;

final class LabelPlacementStage extends DelegatingLayoutStage {
   private final PortPlacementLayouter outer;

   private LabelPlacementStage(PortPlacementLayouter outer) {
      this.outer = outer;
   }

   public boolean canLayout(LayoutGraph layoutGraph) {
      return this.canLayoutCore(layoutGraph);
   }

   /**
    * The end points below are computed from the node positions the core layout produced, so it
    * runs first. When RoutingFlags.controlFlag is set, spreadLabels also runs after placeLabels.
    */
   public void doLayout(LayoutGraph layoutGraph) {
      this.doLayoutCore(layoutGraph);
      if (this.outer.assignIndividually()) {
         this.placeLabels(layoutGraph);
         if (!RoutingFlags.controlFlag) {
            return;
         }
      }

      this.spreadLabels(layoutGraph);
   }

   /**
    * Sets each edge end separately. An end is touched only if the original edge has a port at that
    * end and the SOURCE or TARGET lookup enables it for this edge. Without an edge map, or with no
    * edges, it does nothing.
    */
   private void placeLabels(LayoutGraph graph) {
      boolean flags = RoutingFlags.controlFlag;
      W.graph.DataLookup pathKey = graph.getDataLookup(PortPlacementLayouter.EDGE_MAP_KEY);
      W.graph.DataLookup localKeyCtx = graph.getDataLookup(PortKeys.SOURCE);
      W.graph.DataLookup key = graph.getDataLookup(PortKeys.TARGET);
      if (pathKey != null && graph.edgeCount() > 0) {
         // Ports for every edge are looked up in this one Scene, taken from the original of the
         // first edge.
         Scene sourcePath = (Scene)((W.graph.Connection)pathKey.get(graph.firstEdge())).getGraph();
         ConfigurableRealizer copyPath = new ConfigurableRealizer(PortPlacementLayouter.getTemplate());
         NodePort nearestEdge = copyPath.getPort(0);
         W.graph.EdgeCursor cursor = graph.edges();

         while(cursor.hasCurrent()) {
            W.graph.Connection edgeInCtx = cursor.current();
            W.graph.Connection origEdge = (W.graph.Connection)pathKey.get(edgeInCtx);
            NodePort route = NodePort.portOf(sourcePath, origEdge, true);
            if (route != null && PortPlacementLayouter.isEnabled(localKeyCtx, edgeInCtx)) {
               NodeLayout nodeCtx = graph.getNodeLayout(edgeInCtx.source());
               // Moving the realizer frame to the end node's current layout bounds makes the port
               // location follow that node's position and size.
               copyPath.setFrame(nodeCtx.getX(), nodeCtx.getY(), nodeCtx.getWidth(), nodeCtx.getHeight());
               nearestEdge.setModelParameter(route.getModelParameter());
               W.geom.Direction dir = NodePort.locationOf(nearestEdge);
               EdgeLayout info = graph.getEdgeLayout(edgeInCtx);
               // The point is written only when it differs, so an unchanged end keeps its existing
               // point object.
               if (!dir.equals(info.getSourcePoint())) {
                  info.setSourcePoint(dir);
               }
            }

            route = NodePort.portOf(sourcePath, origEdge, false);
            if (route != null && PortPlacementLayouter.isEnabled(key, edgeInCtx)) {
               NodeLayout nodeCtx = graph.getNodeLayout(edgeInCtx.target());
               copyPath.setFrame(nodeCtx.getX(), nodeCtx.getY(), nodeCtx.getWidth(), nodeCtx.getHeight());
               nearestEdge.setModelParameter(route.getModelParameter());
               W.geom.Direction dir = NodePort.locationOf(nearestEdge);
               EdgeLayout info = graph.getEdgeLayout(edgeInCtx);
               if (!dir.equals(info.getTargetPoint())) {
                  info.setTargetPoint(dir);
               }
            }

            cursor.advance();
            if (flags) {
               break;
            }
         }
      }

   }

   /**
    * Gives all edge ends attached to the same original port one shared point. A first pass groups
    * ends in one ConnectorSet per port, target ends as routes and source ends as secondary routes.
    * A second pass writes the set's direction into each member. Example: edges A and B both leave
    * port P; A is seen first, so the empty set takes its point from A's source location, and B
    * then gets that same source point.
    */
   private void spreadLabels(LayoutGraph graph) {
      boolean flags = RoutingFlags.controlFlag;
      W.graph.DataLookup pathKey = graph.getDataLookup(PortPlacementLayouter.EDGE_MAP_KEY);
      if (pathKey != null && graph.edgeCount() > 0) {
         Scene sourcePath = (Scene)((W.graph.Connection)pathKey.get(graph.firstEdge())).getGraph();
         ConfigurableRealizer copyPath = new ConfigurableRealizer(PortPlacementLayouter.getTemplate());
         NodePort route = copyPath.getPort(0);
         // Keyed by port, so a port used as source by one edge and as target by another shares one
         // set.
         HashMap nearestEndPoint = new HashMap();
         W.graph.EdgeCursor cursor = graph.edges();

         while(cursor.hasCurrent()) {
            W.graph.Connection descriptor = cursor.current();
            W.graph.Connection origEdge = (W.graph.Connection)pathKey.get(descriptor);
            NodePort set = NodePort.portOf(sourcePath, origEdge, true);
            if (flags) {
               return;
            }

            if (set != null) {
               ConnectorSet nearestSide = (ConnectorSet)nearestEndPoint.get(set);
               if (nearestSide == null) {
                  nearestSide = new ConnectorSet();
                  nearestEndPoint.put(set, nearestSide);
               }

               // The shared point comes from the first edge that reaches an empty set. It is
               // computed again when the set reports isComplete for an edge that is not a
               // self-loop.
               if (nearestSide.isEmpty() || nearestSide.isComplete() && !descriptor.isSelfLoop()) {
                  NodeLayout endPoint = graph.getNodeLayout(descriptor.source());
                  copyPath.setFrame(endPoint.getX(), endPoint.getY(), endPoint.getWidth(), endPoint.getHeight());
                  // The port's own model turns the edge's current source location into a parameter
                  // on the realizer, and the resulting port location becomes the shared point.
                  route.setModelParameter(set.getModelParameter().getModel().createParameter(copyPath, graph.getSourceLocation(descriptor)));
                  nearestSide.setDirection(NodePort.locationOf(route));
               }

               nearestSide.addSecondaryRoute(descriptor);
            }

            set = NodePort.portOf(sourcePath, origEdge, false);
            if (set != null) {
               ConnectorSet nearest = (ConnectorSet)nearestEndPoint.get(set);
               if (nearest == null) {
                  nearest = new ConnectorSet();
                  nearestEndPoint.put(set, nearest);
               }

               if (nearest.isEmpty() || nearest.isComplete() && !descriptor.isSelfLoop()) {
                  NodeLayout endPoint = graph.getNodeLayout(descriptor.target());
                  copyPath.setFrame(endPoint.getX(), endPoint.getY(), endPoint.getWidth(), endPoint.getHeight());
                  route.setModelParameter(set.getModelParameter().getModel().createParameter(copyPath, graph.getTargetLocation(descriptor)));
                  nearest.setDirection(NodePort.locationOf(route));
               }

               nearest.addRoute(descriptor);
            }

            cursor.advance();
            if (flags) {
               break;
            }
         }

         // Routes are target ends and get the set direction as their target point. Secondary
         // routes are source ends and get it as their source point.
         for (ConnectorSet targetIt : (Collection<ConnectorSet>)nearestEndPoint.values()) {
            restart:
            while(true) {
               Iterator sideIt = targetIt.routeIterator();

               while(true) {
                  if (sideIt.hasNext()) {
                     graph.getEdgeLayout((W.graph.Connection)sideIt.next()).setTargetPoint(targetIt.getDirection());
                     if (flags) {
                        break;
                     }

                     if (!flags) {
                        continue;
                     }
                  }

                  sideIt = targetIt.secondaryIterator();
                  break;
               }

               while(sideIt.hasNext()) {
                  graph.getEdgeLayout((W.graph.Connection)sideIt.next()).setSourcePoint(targetIt.getDirection());
                  if (flags) {
                     continue restart;
                  }

                  if (flags || flags) {
                     return;
                  }
               }

               break;
            }
         }
      }

   }

   /**
    * Package-visible constructor. The token argument is unused and only selects this overload.
    */
   LabelPlacementStage(PortPlacementLayouter outer, PackageToken token) {
      this(outer);
   }
}
