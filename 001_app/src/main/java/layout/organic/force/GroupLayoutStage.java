package layout.organic.force;

import java.util.ArrayList;
import layout.core.LayoutGraph;
import layout.core.tree.TreeKeys;
import layout.core.tree.TreeNavigator;
import layout.geom.Insets;
import layout.graph.Connection;
import layout.graph.ConnectionIterator;
import layout.graph.DataProvider;
import layout.graph.Element;
import layout.graph.ElementMap;
import layout.graph.NodeIterator;
import layout.util.DataProviders;

/**
 * Layout stage that keeps the nodes of a group inside the region of their container.
 * Container nodes are fixed, every other node is assigned the regions of its nearest container
 * (or the outlines of the top-level containers), and edges between nodes of different containers
 * get weights derived from the container geometry.
 */
class GroupLayoutStage implements LayoutStage {
  private final LayoutHost host;
  private ElementMap nodeGroups;
  private Grid layoutResult;

  GroupLayoutStage(LayoutHost host) {
    this.host = host;
  }

  private DataProvider findSizeMap(LayoutGraph graph) {
    DataProvider sizeMap = graph.getProvider(SizeKeys.SIZE_KEY);
    // Without a size provider every node in the tree counts as a container.
    if (sizeMap == null) {
      // Constant DataProvider for all Nodes unless there is one with SizeKeys.SIZE_KEY;
      sizeMap = DataProviders.constant(Boolean.TRUE);
    }
    return sizeMap;
  }

  @Override
  public void layout(LayoutContext context, LayoutData data) {
    LayoutGraph graph = data.getGraph();
    // An empty tree creates no maps and registers no grid.
    if (TreeNavigator.isEmpty(graph)) return;

    DataProvider hintMap =
      graph.getProvider(TreeKeys.PARENT_KEY);
    // This map outlives the call and is removed in dispose. groupMap and edgeMap are removed at
    // the end of this method.
    nodeGroups = graph.createMap();

    TreeNavigator nav = new TreeNavigator(graph);
    ElementMap groupMap = graph.createMap();
    ElementMap edgeMap = graph.createMap();
    ArrayList sideMap = new ArrayList();

    Insets defRegionInsets = new Insets(5.0, 5.0, 5.0, 5.0);

    // Gettings the sizeMap for each Node. Only containers should have them.
    DataProvider sizeMap = findSizeMap(graph);
    int containerIndex = 0;
    for (NodeIterator iter = graph.nodeIterator(); iter.hasNext(); iter.advance()) {
      Element n = iter.next();
      if (nav.contains(n) && sizeMap.getBool(n)) {
        containerIndex++;
        // Setting the Insets. We need some offset for each Node.
        Insets edit = defRegionInsets;
        // Insets from the PARENT_KEY provider replace the default 5 on each side whenever
        // Insets.of yields a value.
        if (hintMap != null) {
          Insets previous = Insets.of(hintMap.get(n));
          if (previous != null) edit = previous;
        }
        // Retrieving Bounds out of the Node.
        double nodeX = graph.getX(n) + edit.left;
        double nodeY = graph.getY(n) + edit.top;
        double width = graph.getWidth(n) - edit.left - edit.right;
        double height = graph.getHeight(n) - edit.top - edit.bottom;
        // A 200 x 100 container with default insets gives an inner region of 190 x 90 and boundsR
        // = 9.
        double boundsR = Math.min(width, height) / 10;
        Bounds innerB = new Bounds(nodeX, nodeY, width, height, boundsR);
        Region innerR = new Region(innerB, Region.TYPE_REGION, 0.0d, 1.0d);
        innerR.setRange(10);

        ArrayList groupList = new ArrayList(1);
        groupList.add(innerR);
        groupMap.put(n, groupList);

        // The outline is the whole container enlarged by boundsR on every side.
        Outline outL = new Outline(
          graph.getX(n) - boundsR, graph.getY(n) - boundsR,
          graph.getWidth(n) + 2 * boundsR, graph.getHeight(n) + 2 * boundsR, boundsR);
        Region outR = new Region(outL, Region.TYPE_OUTLINE, 0.0d, 1.0d);
        outR.setType(Region.TYPE_SIDE);
        outR.setRange(10);
        // Only outlines of top-level containers join sideMap, which becomes the group of nodes
        // without a container ancestor.
        if (nav.parent(n) == nav.root()) sideMap.add(outR);
        edgeMap.put(n, outR);
        data.get(n).setWeight(1.0D);
        // Containers are fixed here; the grouping loop below relies on this to leave them out.
        data.get(n).setFixed(true);
      }
    }

    if (containerIndex > 0) {
      // Finds the parents and groups the nodes.
      for (NodeIterator iter = graph.nodeIterator(); iter.hasNext(); iter.advance()) {
        Element n = iter.next();
        if (nav.contains(n) && sizeMap.getBool(n)) {
          Element parent = nav.parent(n);
          // Walks up to the nearest container ancestor, or to the root if there is none.
          while (parent != nav.root() && !sizeMap.getBool(parent)) {
            parent = nav.parent(parent);
          }
          if (parent != nav.root()) {
            // A parent's list therefore holds its inner region followed by the outlines of its
            // directly nested containers.
            ArrayList list = ((ArrayList) groupMap.get(parent));
            list.add(edgeMap.get(n));
          }
        }
      }
    }

    if (containerIndex > 0) {
      // Initialises the nodeGroups. Links the non-containers with their containers
      for (NodeIterator iter = graph.nodeIterator(); iter.hasNext(); iter.advance()) {
        Element n = iter.next();
        NodeData nEdata = data.get(n);
        // All containers were fixed above, so this excludes exactly the containers. A
        // non-container is grouped even if it was already fixed.
        if (!nEdata.isFixed() || !sizeMap.getBool(n)) {
          Element parent = nav.parent(n);
          while (parent != nav.root() && !sizeMap.getBool(parent)) {
            parent = nav.parent(parent);
          }
          if (parent != nav.root()) {
            nodeGroups.put(n, groupMap.get(parent));
          } else {
            nodeGroups.put(n, sideMap);
          }
        }
      }


      // Sets the weights for all non-tree Connections. Spring length between two nodes
      // is now (roughly) equal to the centerdistance between the containers.
      for (ConnectionIterator iter = graph.connectionIterator(); iter.hasNext(); iter.advance()) {
        Connection c = iter.next();
        if (!nav.isTreeEdge(c)) {
          Element source = c.getSource();
          Element target = c.getTarget();
          Element sParent = nav.parent(source);
          Element tParent = nav.parent(target);
          // Only the direct parent is checked here, unlike the ancestor walk used for grouping.
          boolean sSize = sParent != nav.root() && sizeMap.getBool(sParent);
          boolean tSize = tParent != nav.root() && sizeMap.getBool(tParent);

          // Edges between two different containers. Weight of the spring is the distance of the container centers.
          if (sSize && tSize && tParent != sParent) {
            double sxNew = graph.getCenterX(sParent);
            double syNew = graph.getCenterY(sParent);
            double txNew = graph.getCenterX(tParent);
            double tyNew = graph.getCenterY(tParent);
            // Centers at (0, 0) and (300, 400) give a weight of 500.
            double weight = Math.sqrt((txNew - sxNew) * (txNew - sxNew) +
              (tyNew - syNew) * (tyNew - syNew));
            data.get(c).setWeight(weight);
          } else {
            // Edges between a top-level node and a node inside a container.
            if (tSize && sParent == nav.root()) {
              double tOutlineW = graph.getWidth(tParent) / 2;
              double tOutlineH = graph.getHeight(tParent) / 2;
              // A 200 x 100 container gives a half diagonal of about 111.8, so the weight is about
              // 33.5.
              double rad = Math.sqrt((tOutlineW * tOutlineW) + (tOutlineH * tOutlineH));
              data.get(c).setWeight(rad * 0.3);
            }
            if (tParent == nav.root() && sSize) {
              double sOutlineW = graph.getWidth(sParent) / 2;
              double sOutlineH = graph.getHeight(sParent) / 2;
              double rad = Math.sqrt((sOutlineW * sOutlineW) + (sOutlineH * sOutlineH));
              data.get(c).setWeight(rad * 0.3);
            }
          }
        }
      }
      // The grid is registered only when containers exist; dispose removes it again.
      layoutResult = new Grid(nodeGroups);
      host.add(layoutResult);
    }
    graph.removeMap(groupMap);
    graph.removeMap(edgeMap);
    nav.release();
  }

  void dispose(LayoutData layoutData) {
    // Both fields are nulled, so a second call does nothing.
    if (nodeGroups != null) {
      layoutData.getGraph().removeMap(nodeGroups);
      nodeGroups = null;
    }
    if (layoutResult != null) {
      host.remove(layoutResult);
      layoutResult = null;
    }
  }
}
