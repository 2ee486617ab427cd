/*
 * Builds a view graph whose group manager places one new node inside another node, then copies it
 * through GroupingCopier with a factory that always yields a plain Graph, and expects both nodes
 * in the copy.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graph.grouping.GroupManager;
import app.model.Graph;
import app.model.Node;

import org.junit.jupiter.api.Test;

class GroupingCopierTest {

  @Test
  void groupedGraphCopiesIntoAPlainGraph() {
    ViewGraph source = new ViewGraph();
    GroupManager groups = new GroupManager(source);
    source.setGroupManager(groups);
    Node group = source.createNode();
    groups.setParentNode(source.createNode(), group);
    GroupingCopier copier = new GroupingCopier(new ViewGraphCopyFactory() {
      public Graph createGraph() {
        return new Graph();
      }
    });
    assertEquals(2, copier.copy(source).nodeCount());
  }
}
