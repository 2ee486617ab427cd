/*
 * Feeds GraphChangeEvent codes into TreeModelNotifier and records the Swing tree events that
 * ChartTreeModel fires. Codes 0 and 1 produce an event at once. Events between codes 10 and 11 are
 * held back and come out as one result when 11 arrives.
 */
package chart.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import W.model.Element;
import W.model.RenderContext;

import org.junit.jupiter.api.Test;

class TreeModelNotifierTest {

  private static final class Recorder implements TreeModelListener {
    final List events = new ArrayList();

    private void add(String kind, TreeModelEvent e) {
      // Each entry holds the kind, the path and, when there are any, the child indices, so an
      // assertion can compare a whole event as one string.
      events.add(kind + " " + Arrays.asList(e.getPath()) + (e.getChildIndices().length == 0 ? "" : " " + Arrays.toString(e.getChildIndices())));
    }

    public void treeNodesChanged(TreeModelEvent e) {
      add("changed", e);
    }

    public void treeNodesInserted(TreeModelEvent e) {
      add("inserted", e);
    }

    public void treeNodesRemoved(TreeModelEvent e) {
      add("removed", e);
    }

    public void treeStructureChanged(TreeModelEvent e) {
      add("structure", e);
    }
  }

  @Test
  void graphChangesBecomeTreeModelEvents() {
    // Builds root, then g, then h, with x and y as the children of h.
    RenderContext top = new RenderContext(null);
    Element g = new Element("g");
    top.add(g);
    RenderContext insideG = new RenderContext(g);
    Element h = new Element("h");
    insideG.add(h);
    RenderContext insideH = new RenderContext(h);
    Element x = new Element("x");
    Element y = new Element("y");
    insideH.add(x);
    insideH.add(y);
    ChartTreeModel model = new ChartTreeModel(top);
    Recorder recorder = new Recorder();
    model.addTreeModelListener(recorder);
    TreeModelNotifier notifier = new TreeModelNotifier(model, null);

    Element z = new Element("z");
    // z becomes h's third child, so code 0 reports an insert at index 2. Code 1 for y reports a
    // removal at y's index 1.
    insideH.add(z);
    notifier.onChange(new GraphChangeEvent(0, z, null));
    notifier.onChange(new GraphChangeEvent(1, y, null));
    assertEquals(List.of("inserted [root, g, h] [2]", "removed [root, g, h] [1]"), recorder.events);

    recorder.events.clear();
    // Nothing is fired inside the 10 to 11 bracket. One code 2 event for x then becomes a single
    // change at x's index 0.
    notifier.onChange(new GraphChangeEvent(10, null, null));
    notifier.onChange(new GraphChangeEvent(2, x, null));
    assertEquals(List.of(), recorder.events);
    notifier.onChange(new GraphChangeEvent(11, null, null));
    assertEquals(List.of("changed [root, g, h] [0]"), recorder.events);

    recorder.events.clear();
    // Two code 2 events for different children of h come out as one structure event with the path
    // root, g.
    notifier.onChange(new GraphChangeEvent(10, null, null));
    notifier.onChange(new GraphChangeEvent(2, x, null));
    notifier.onChange(new GraphChangeEvent(2, z, null));
    notifier.onChange(new GraphChangeEvent(11, null, null));
    assertEquals(List.of("structure [root, g]"), recorder.events);

    recorder.events.clear();
    notifier.onChange(new GraphChangeEvent(10, null, null));
    // A batch of 501 code 2 events followed by a code 99 event ends in a single structure event at
    // the root.
    for (int i = 0; i < 501; i++) {
      notifier.onChange(new GraphChangeEvent(2, x, null));
    }
    notifier.onChange(new GraphChangeEvent(99, x, null));
    notifier.onChange(new GraphChangeEvent(11, null, null));
    assertEquals(List.of("structure [root]"), recorder.events);
  }
}
