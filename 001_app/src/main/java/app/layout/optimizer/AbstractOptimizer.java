/*
 * Picks which placement candidate each item receives: every candidate becomes a node of a private
 * graph, weak ones are pruned, and the rest are handed to a subclass solver, alone or in connected
 * groups. optimize drives the run. It installs a ConstraintBuilder as the solver for the current
 * strategy, then builds the graph through initGraph, indexNodes and buildEdges, then prunes with
 * pruneNodes. It then solves either each connected group or all items at once, and applies every
 * result. The fields graph, nodes, nodeToVariable, nodeGroup and currentLayout are shared state
 * set up inside one optimize call. The add* methods feed constraints into the installed builder
 * only while that call runs.
 */
package app.layout.optimizer;

import app.algo.Components;
import app.util.Maps;
import layout.core.LayoutGraph;
import app.layout.Solver;
import app.layout.Anchor;
import app.layout.NodeAnchor;
import app.layout.Candidate;
import app.layout.EdgeAnchor;
import app.layout.NodeInsets;
import app.layout.support.ExclusionSet;
import app.graph.ListCell;
import layout.graph.NodeCursor;
import layout.graph.EdgeMap;
import layout.graph.Element;
import layout.graph.Connection;
import layout.graph.Graph;
import layout.graph.NodeMap;
import app.graph.CellList;
import app.graph.ListCursor;
import layout.graph.EdgeCursor;
import layout.graph.ItemList;
import layout.graph.DataProvider;
import app.geom.Rect;
import W.geom.Direction;
import app.geom.Segment;
import app.geom.OrientedRect;
import app.geom.EdgePath;
import app.geom.SegmentCursor;
import app.geom.Sorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractOptimizer extends PathCalculator {
  
  /**
   * Strategy codes accepted by setStrategy. STRATEGY_DISABLED alone turns off grouping and leaves
   * the solver unreplaced during optimize.
   */
  public static final byte STRATEGY_NONE = 0;
  public static final byte STRATEGY_LIGHT = 1;
  public static final byte STRATEGY_MEDIUM = 2;
  public static final byte STRATEGY_HEAVY = 3;
  public static final byte STRATEGY_EXTRA = 4;
  public static final byte STRATEGY_DISABLED = 5;
  
  /**
   * Per-connection proximity values written by addPairProfit; the map is recreated on the new
   * graph by each initGraph call.
   */
  EdgeMap profitModel;
  
  /**
   * One row per strategy code from STRATEGY_NONE to STRATEGY_EXTRA and one column per OPTION_
   * index; createOptions and getStrategyWeight read the row of the current strategy.
   */
  private final static double[][] strategyWeights = new double[][] {
    {5, 1, 1, 8, 3, 5, 2, 5, 3, 1},
    {5, 1, 1, 1, 1, 1, 1, 5, 3, 1},
    {1, 1, 1, 8, 3, 1, 1, 5, 1, 1},
    {1, 5, 1, 1, 1, 1, 0, 5, 1, 1},
    {1, 1, 1, 1, 1, 15, 1, 5, 1, 1}};
  
  /**
   * Column indexes into a strategyWeights row; OPTION_2 is read only by getStrategyWeight, the
   * others by createOptions.
   */
  private static final byte OPTION_0 = 0;
  private static final byte OPTION_1 = 1;
  private static final byte OPTION_2 = 2;
  private static final byte OPTION_3 = 3;
  private static final byte OPTION_4 = 4;
  private static final byte OPTION_5 = 5;
  private static final byte OPTION_6 = 6;
  private static final byte OPTION_7 = 7;
  private static final byte OPTION_8 = 8;
  private static final byte OPTION_9 = 9;
  
  /**
   * Base spacing in addConstraints and extra size added by inflate.
   */
  private static final double PADDING = 20;
  
  private byte strategy = STRATEGY_NONE;
  /**
   * Set to false only by setStrategy(STRATEGY_DISABLED); optimize uses it to choose between
   * grouped solving and solving all items at once.
   */
  private boolean optimizing = true;
  /**
   * Created at the start of each optimize run and disposed in its finally block; it is null before
   * the first run, which is why the constraint methods check it.
   */
  private ExclusionSet exclusions = null;
  
  /**
   * Must lie in [0, 1]; it reaches the builder only when customRatioEnabled is set.
   */
  private double customProfitRatio = .1;
  /**
   * When true, buildEdges attaches candidate shapes inflated by their distance to the anchor.
   */
  private boolean useCustomRatio;
  
  protected LayoutGraph currentLayout;
  protected Graph graph;
  /**
   * Graph node to its Candidate, filled by indexNodes.
   */
  protected NodeMap nodes;
  /**
   * Reverse of nodes: Candidate to its graph node, so candidate lists can be mapped back into the
   * graph.
   */
  protected Map nodeToVariable;
  /**
   * Graph node to the index of its item in the array given to indexNodes.
   */
  protected NodeMap nodeGroup;
  
  protected AbstractOptimizer() {
  }
  
  public double getCustomProfitRatio() {
    return customProfitRatio;
  }
  
  /**
   * Bounds are inclusive: 0 and 1 are accepted, and a rejected value leaves the previous ratio in
   * place.
   */
  public void setCustomProfitRatio(double value) {
    if (value > 1) {
      throw new IllegalArgumentException(
        "Custom profit ratio may not be greater than one: " +
        value);
    }
    if (value < 0) {
      throw new IllegalArgumentException(
        "Negative custom profit ratio: " +
        value);
    }
    customProfitRatio = value;
  }
  
  public byte getStrategy() {
    return strategy;
  }

  /**
   * Codes 0 to 4 keep optimizing enabled; any value outside 0 to 5 is rejected without changing
   * state.
   */
  public void setStrategy(byte strategy) {
    switch (strategy) {
      case STRATEGY_LIGHT :
      case STRATEGY_MEDIUM :
      case STRATEGY_HEAVY :
      case STRATEGY_EXTRA :
      case STRATEGY_NONE :
        this.strategy = strategy;
        this.optimizing = true;
        break;
      case STRATEGY_DISABLED :
        this.strategy = strategy;
        this.optimizing = false;
        break;
      default :
        throw new IllegalArgumentException(
          "Unknown optimization strategy: " + strategy);
    }
  }
  
  public void setPrimaryOption(boolean value) {
    super.setPrimaryOption(value);
  }
  
  public boolean isPrimaryOption() {
    return super.isPrimaryOption();
  }

  public void setSecondaryOption(boolean value) {
    super.setSecondaryOption(value);
  }

  public boolean isSecondaryOption() {
    return super.isSecondaryOption();
  }
  
  public boolean isUseCustomRatio() {
    return useCustomRatio;
  }

  public void setUseCustomRatio(boolean value) {
    useCustomRatio = value;
  }

  void optimize(LayoutGraph layout, Item[] items) {
    // An empty array returns before any field is touched, so there is nothing to restore.
    if (items.length < 1) {
      return;
    }
    currentLayout = layout;
    nodeToVariable = new HashMap();
    exclusions = new ExclusionSet(layout);
    // The previous solver and customRatioEnabled are saved here so the finally block can restore
    // them however the run ends.
    Solver solver = getSolver();
    boolean axis = customRatioEnabled;
    try {
      // Only a non-disabled strategy swaps in a ConstraintBuilder, which is why each add* method
      // checks the strategy before casting getSolver().
      if (strategy != STRATEGY_DISABLED) {
        setSolver(createOptions(items));
      }
      // Pruning must follow initGraph, because it looks up graph nodes through nodeToVariable and
      // reads their degree.
      initGraph(items);
      pruneNodes(items);
      if (optimizing) {
        // Each group is prepared, compacted and solved on its own items; its solution is applied
        // before the next group is solved.
        NodeGroup[] groups = groupNodes(items);
        for (int i = 0; i < groups.length; i++) {
          groups[i].prepare();
          groups[i].compact();
          Item[] subItems = groups[i].getItems();
          ItemList list = createSolution(subItems);
          applySolution(subItems, list);
        }
      }
      else {
        Item[] subItems = items;
        ItemList list = createSolution(subItems);
        applySolution(subItems, list);
      }
      // Reached only on normal completion; if an exception is thrown, the graph and currentLayout
      // keep their contents.
      graph.clear();
      currentLayout = null;
    }
    finally {
      // The builder installed above is discarded here, so it lives only for this call.
      setSolver(solver);
      customRatioEnabled = axis;
      exclusions.dispose();
    }
  }
  
  void addConstraints(LayoutGraph layout, DataProvider schema, int count) {
    ConstraintSettings settings = new ConstraintSettings();
    // coarser spacing for larger graphs
    int total = layout.nodeCount() + layout.edgeCount() + count;
    if (total > 5000) {
      settings.setSpacing(PADDING);
    }
    else if (total > 1000) {
      settings.setSpacing(PADDING / 2);
    }
    else {
      settings.setSpacing(PADDING / 4);
    }
    settings.setUpperLimit(35);
    settings.setLowerLimit(5);
    settings.setPrimaryEnabled(true);
    settings.setSecondaryEnabled(true);
    // Simple mode is chosen for both strategies that have no weighted builder behaviour: none and
    // disabled.
    settings.setSimpleMode(strategy == STRATEGY_NONE ||
      strategy == STRATEGY_DISABLED);
    settings.apply(layout, schema);
  }
  
  void initGraph(Item[] items) {
    graph = new Graph();
    profitModel = graph.createEdgeMap();
    nodes = graph.createNodeMap();
    nodeGroup = graph.createNodeMap();
    // The three maps must exist before indexNodes fills them, and initSolution must follow because
    // buildEdges walks the nodes indexNodes created.
    indexNodes(items);
    initSolution();
  }
  
  /**
   * Per unassigned item, keeps only the best-scoring isolated candidate and
   * drops connected candidates that do not score better than it.
   */
  private void pruneNodes(Item[] items) {
    for (int i = 0; i < items.length; i++) {
      Item item = items[i];
      if (item.isAssigned()) {
        continue;
      }
      CellList list = item.getCandidates();
      if (list == null) {
        continue;
      }
      ArrayList remove = new ArrayList();
      CellList alt = new CellList();
      // If no isolated candidate is found, max stays -1, so the second loop drops only connected
      // candidates scoring -1 or less.
      double max = -1;
      Element selected = null;
      ListCell edge = null;
      for (ListCell elem = list.firstCell(); elem != null;
          elem = elem.next()) {
        Candidate node = (Candidate) elem.getData();
        Element elem1 = (Element) nodeToVariable.get(node);
        // Degree zero means the candidate shares no edge with any other candidate.
        if (elem1.degree() == 0) {
          double score = getScore(node);
          // The comparison is strict, so the first of equal scores is kept. Example: isolated
          // scores 3, 5, 2 keep 3, then replace it with 5 (3 is removed), then remove 2.
          if (score > max) {
            if (selected != null) {
              graph.removeNode(selected);
              remove.add(edge);
            }
            selected = elem1;
            max = score;
            edge = elem;
          }
          else {
            graph.removeNode(elem1);
            remove.add(elem);
          }
        }
        else {
          // alt wraps the original cell, so the second loop unwraps twice to reach the candidate.
          alt.add(elem);
        }
      }
      for (ListCell elem = alt.firstCell(); elem != null;
           elem = elem.next()) {
        Candidate node = (Candidate) ((ListCell) elem.getData()).getData();
        double score = getScore(node);
        // Continuing the example with max 5: a connected candidate scoring 5 or 4 is dropped, one
        // scoring 6 is kept.
        if (score <= max) {
          remove.add(elem.getData());
          graph.removeNode((Element) nodeToVariable.get(node));
        }
      }
      // Cells are removed only after both loops, so the list is not changed while it is being
      // walked.
      Iterator it = remove.iterator();
      while (it.hasNext()) {
        list.removeCell((ListCell) it.next());
      }
    }
  }
  
  /**
   * Splits the candidate graph into connected groups; temporary root nodes
   * tie together all candidates of the same item.
   */
  private NodeGroup[] groupNodes(Item[] items) {
    NodeMap trunks = graph.createNodeMap();
    // One root node per item, marked in trunks so later loops can skip roots.
    Element[] roots = new Element[items.length];
    for (int i = 0; i < items.length; i++) {
      roots[i] = graph.createNode();
      trunks.setBool(roots[i], true);
    }
    for (NodeCursor it = graph.nodes();
         it.ok(); it.next()) {
      Element node = it.node();
      if (trunks.getBool(node)) {
        continue;
      }
      int g = nodeGroup.getInt(node);
      // Linking every candidate to its item's root puts all candidates of one item into a single
      // component, even when they share no edges with each other.
      graph.createEdge(roots[g], node);
    }
    // The array is sized after the roots were added, so it covers every node, roots included.
    NodeMap groupMap = Maps.createIntNodeMap(
      new int[graph.nodeCount()]);
    // The component index written for each node selects its entry in groups.
    int total = Components.connectedComponents(graph,
      groupMap);
    NodeGroup[] groups = new NodeGroup[total];
    for (int i = 0; i < groups.length; i++) {
      groups[i] = new NodeGroup(this);
    }
    // An entry stays 0 when none of the item's candidates is still in the graph, so such an item
    // is added to group 0.
    int[] gmap = new int[items.length];
    for (NodeCursor it = graph.nodes();
         it.ok(); it.next()) {
      Element node = it.node();
      if (trunks.getBool(node)) {
        continue;
      }
      int g = groupMap.getInt(node);
      gmap[nodeGroup.getInt(node)] = g;
      groups[g].addNode(node);
      for (EdgeCursor it2 = node.edges();
           it2.ok(); it2.next()) {
        Connection c = it2.edge();
        // Only edges whose target lies in the same component are added to the group.
        if (groupMap.getInt(c.target()) == g) {
          groups[g].addEdge(c);
        }
      }
    }
    graph.disposeNodeMap(trunks);
    int i = 0;
    for (i = 0; i < items.length; i++) {
      Item item = items[i];
      int g = gmap[i];
      groups[g].addItem(item);
    }
    // Roots are removed after grouping, so the graph again holds only candidate nodes.
    for (i = 0; i < roots.length; i++) {
      graph.removeNode(roots[i]);
    }
    return groups;
  }

  /**
   * Subclasses return the chosen candidate nodes for the given items; applySolution walks the
   * nodes of the returned list.
   */
  abstract ItemList createSolution(Item[] items);
  
  /**
   * Applies every chosen candidate and marks its item assigned, looking the item up through the
   * index stored in nodeGroup. Each item still unassigned afterwards gets handleUnassigned.
   */
  void applySolution(Item[] items, ItemList list) {
    for (NodeCursor it = list.nodes();
         it.ok(); it.next()) {
      int g = nodeGroup.getInt(it.node());
      Item item = items[g];
      ((Candidate) nodes.get(it.node())).apply();
      item.setAssigned(true);
    }
    for (int i = 0; i < items.length; i++) {
      if (!items[i].isAssigned()) {
        items[i].handleUnassigned();
      }
    }
  }

  /**
   * Creates one graph node per candidate and records the mappings both ways, plus the item index.
   * Items whose candidate list is null get no nodes.
   */
  void indexNodes(Item[] items) {
    for (int i = 0; i < items.length; i++) {
      CellList list = items[i].getCandidates();
      if (list == null) {
        continue;
      }
      for (ListCursor it = list.cursor();
           it.ok(); it.next()) {
        Candidate node = (Candidate) it.current();
        Element elem = graph.createNode();
        nodes.set(elem, node);
        nodeToVariable.put(node, elem);
        nodeGroup.setInt(elem, i);
      }
    }
  }
  
  /**
   * Overridable hook called from initGraph once all candidate nodes exist.
   */
  protected void initSolution() {
    buildEdges(currentLayout);
  }
  
  /**
   * Builds a new node map holding score minus cost per candidate; for example, score 7 and cost 2
   * give 5.
   */
  protected NodeMap computeSlacks() {
    NodeMap map = graph.createNodeMap();
    for (NodeCursor it = graph.nodes();
         it.ok(); it.next()) {
      Element key = it.node();
      Candidate node = (Candidate) nodes.get(key);
      map.setDouble(key, getScore(node) -
        node.getCost());
    }
    return map;
  }

  private void buildEdges(LayoutGraph model) {
    CellList con = new CellList();
    for (NodeCursor it = model.nodes();
         it.ok(); it.next()) {
      Element elem = it.node();
      Rect r = model.getBounds(elem);
      // Type 0 is the plain bounds of a layout node; type 3 below is the same bounds widened by
      // the node's insets.
      con.add(new Constraint(elem, r, (byte) 0));
      NodeInsets info = NodeInsets.of(model, elem);
      if (!NodeInsets.NONE.equals(info)) {
        // Example: bounds (10, 20, 30, 40) with insets left 2, top 3, right 4, bottom 5 become (8,
        // 17, 36, 48).
        r = new Rect(r.getX() - info.left,
          r.getY() - info.top,
          r.getWidth() + info.left + info.right,
          r.getHeight() + info.top + info.bottom);
        con.add(new Constraint(elem, r,
          (byte) 3));
      }
    }
    for (EdgeCursor it = model.edges();
         it.ok(); it.next()) {
      Connection c = it.edge();
      // Each pair of consecutive path points becomes one type 1 segment constraint, so a path of k
      // points yields k - 1 segments.
      ListCursor it2 = model.getPath(c).points();
      Direction h = (Direction) it2.current();
      for (it2.next(); it2.ok();
           it2.next()) {
        Direction h2 = (Direction) it2.current();
        con.add(new Constraint(c,
          new Segment(h, h2),
          (byte) 1));
        h = h2;
      }
    }
    for (NodeCursor it = graph.nodes();
         it.ok(); it.next()) {
      Candidate node = (Candidate) nodes.get(it.node());
      Anchor anchor = node.getAnchor();
      // Candidates with zero width or height get no type 2 constraint.
      if (node.getWidth() > 0 && node.getHeight() > 0) {
        if (anchor instanceof EdgeAnchor) {
          Connection c = model.getEdge((EdgeAnchor) anchor);
          // With a custom ratio, the candidate shape is inflated by its minimum distance to the
          // anchored edge's segments before being attached.
          if (useCustomRatio) {
            double spacing = getMinimumDistance(model,
              node, c);
            OrientedRect r = inflate(node.getShape(), spacing);
            con.add(new Constraint(c, node,
              (byte) 2, r));
          }
          else {
            con.add(new Constraint(c, node,
              (byte) 2));
          }
        }
        else if (anchor instanceof NodeAnchor) {
          NodeAnchor link = (NodeAnchor) anchor;
          Element elem = model.getNode(link);
          if (useCustomRatio) {
            Rect bounds = currentLayout.getBounds(elem);
            double spacing = Distance.rectToShape(bounds,
              node.getShape());
            OrientedRect r = inflate(node.getShape(), spacing);
            con.add(new Constraint(
                elem, node,
                (byte) 2, r));
          }
          else {
            con.add(new Constraint(elem,
              node, (byte) 2));
          }
        }
        else {
          // Candidates anchored to neither an edge nor a node get a type 2 constraint with no
          // owner element.
          con.add(new Constraint(null,
            node, (byte) 2));
        }
      }
    }
    // The collected constraints are ordered by ConstraintComparator, which receives this
    // optimizer.
    Sorter.sort(con,
        new ConstraintComparator(this));
  }

  /**
   * Returns a new rectangle grown by distance on each side plus PADDING overall, keeping the
   * orientation. Example: width 30 and distance 5 give 30 + 10 + 20 = 60.
   */
  private static OrientedRect inflate(OrientedRect r, double distance) {
    OrientedRect shape = new OrientedRect(r);
    shape.setSize(r.getWidth() + 2 * distance + PADDING,
        r.getHeight() + 2 * distance + PADDING);
    shape.setOrientation(r.getOrientation());
    return shape;
  }

  /**
   * Minimum distance over all segments of the edge path; a path with no segments yields
   * Double.MAX_VALUE.
   */
  private static double getMinimumDistance(LayoutGraph model,
      Candidate node, Connection c) {
    EdgePath shape = model.getPath(c);
    double min = Double.MAX_VALUE;
    for (SegmentCursor it = shape.segments();
        it.ok(); it.next()) {
      Segment edge = it.segment();
      double d = Distance.shapeToSegment(
          node.getShape(), edge);
      min = Math.min(d, min);
    }
    return min;
  }

  double getStrategyWeight() {
    // Reads the OPTION_2 column, which createOptions does not pass to the builder.
    return strategyWeights[strategy][OPTION_2];
  }
  
  /**
   * Builds the solver for one optimize run, giving it one weight per option from the current
   * strategy's row.
   */
  Solver createOptions(Item[] items) {
    ConstraintBuilder builder = new ConstraintBuilder(items,
      currentLayout, getConfiguration());
    builder.setOption0Weight(strategyWeights[strategy][OPTION_0]);
    builder.setOption1Weight(strategyWeights[strategy][OPTION_1]);
    builder.setOption4Weight(strategyWeights[strategy][OPTION_4]);
    builder.setOption3Weight(strategyWeights[strategy][OPTION_3]);
    builder.setOption5Weight(strategyWeights[strategy][OPTION_5]);
    builder.setOption6Weight(strategyWeights[strategy][OPTION_6]);
    builder.setOption7Weight(strategyWeights[strategy][OPTION_7]);
    builder.setOption8Weight(strategyWeights[strategy][OPTION_8]);
    builder.setOption9Weight(strategyWeights[strategy][OPTION_9]);
    // With customRatioEnabled, the solver active before the swap becomes the builder's delegate,
    // together with the custom ratio.
    if (customRatioEnabled) {
      Solver frame = getSolver();
      builder.setDelegate(frame);
      builder.setCustomProfitRatio(customProfitRatio);
    }
    return builder;
  }
  
  /**
   * Reachable from the package through forwardPairSpacing; it does nothing under
   * STRATEGY_DISABLED, because the solver is then not a ConstraintBuilder.
   */
  private void addPairSpacing(Candidate first,
      Candidate second, double distance) {
    if (strategy != STRATEGY_DISABLED) {
      ConstraintBuilder builder =
        (ConstraintBuilder) getSolver();
      builder.addPairSpacing(first, second, distance);
    }
  }
  
  protected void addPairProfit(Candidate first,
      Candidate second, Connection connection) {
    if (strategy != STRATEGY_DISABLED) {
      // Stores the proximity of the two candidate shapes on the connection in profitModel.
      double distance = Proximity.between(
          first.getShape(), second.getShape());
      profitModel.setDouble(connection, distance);
    }
  }
  
  protected void addNodeConstraint(Candidate node,
      Element elem, Rect r) {
    if (strategy == STRATEGY_DISABLED) {
      return;
    }
    // Constraints against excluded layout elements are skipped.
    if ((exclusions != null) &&
        exclusions.isExcluded(elem)) {
      return;
    }
    ConstraintBuilder builder =
      (ConstraintBuilder) getSolver();
    builder.addNodeConstraint(node, elem, r);
  }
  
  /**
   * Same checks as addNodeConstraint, but passes an explicit shape in place of the candidate's
   * own.
   */
  private void addShapeConstraint(Candidate node,
      OrientedRect shape, Element elem,
      Rect r) {
    if (strategy == STRATEGY_DISABLED) {
      return;
    }
    if ((exclusions != null) &&
        exclusions.isExcluded(elem)) {
      return;
    }
    ConstraintBuilder builder =
      (ConstraintBuilder) getSolver();
    builder.addShapeConstraint(node, shape, r);
  }
  
  /**
   * Forwards a candidate and edge segment pair to the builder when a builder is installed.
   */
  protected void addEdgeConstraint(Candidate node,
      Connection c, Segment edge) {
    if (strategy != STRATEGY_DISABLED) {
      ConstraintBuilder builder =
        (ConstraintBuilder) getSolver();
      builder.addEdgeConstraint(node, c, edge);
    }
  }
  
  /**
   * Variant of addEdgeConstraint with an explicit shape, reached through
   * forwardEdgeShapeConstraint.
   */
  private void addEdgeShapeConstraint(Candidate node,
      OrientedRect shape, Segment edge) {
    if (strategy != STRATEGY_DISABLED) {
      ConstraintBuilder builder =
        (ConstraintBuilder) getSolver();
      builder.addEdgeShapeConstraint(node, shape, edge);
    }
  }
  
  protected void addNodeBounds(Candidate node,
      Element elem, Rect r) {
    if (strategy != STRATEGY_DISABLED) {
      // Only candidates whose shape meets r, with a tolerance of .001, are forwarded. The builder
      // receives the element's current layout bounds as well as r.
      if (OrientedRect.intersects(
          node.getShape(),
          r, .001)) {
        ConstraintBuilder builder =
          (ConstraintBuilder) getSolver();
        builder.addNodeBounds(node, elem,
          currentLayout.getBounds(elem), r);
      }
    }
  }

  // Give other classes of this package access to private members.
  static boolean usesCustomRatio(AbstractOptimizer optimizer) {
    return optimizer.useCustomRatio;
  }

  static void forwardShapeConstraint(AbstractOptimizer optimizer,
      Candidate node, OrientedRect shape, Element elem, Rect r) {
    optimizer.addShapeConstraint(node, shape, elem, r);
  }

  static void forwardPairSpacing(AbstractOptimizer optimizer,
      Candidate first, Candidate second, double distance) {
    optimizer.addPairSpacing(first, second, distance);
  }

  static void forwardEdgeShapeConstraint(AbstractOptimizer optimizer,
      Candidate node, OrientedRect shape, Segment edge) {
    optimizer.addEdgeShapeConstraint(node, shape, edge);
  }
}
