// Stand-in for the graph engine library: what a hit test found at a point: the first item that the hit iterator gives, as element, label or node.
package app.graph;

import java.util.Iterator;

public class Hit {
  private Object element;
  private Label label;
  private Node2 node;

  public Hit() {
  }

  public Hit(Scene scene, Iterator items, double x, double y, boolean checkLabels) {
    while (items.hasNext()) {
      Object item = items.next();
      if (item instanceof Label) {
        if (checkLabels) {
          label = (Label)item;
          break;
        }
      }
      else if (item instanceof Node2) {
        if (((Node2)item).contains(x, y)) {
          node = (Node2)item;
          break;
        }
      }
      else {
        element = item;
        break;
      }
    }
  }

  public boolean hasLabel() {
    return label != null;
  }

  public Label getLabel() {
    return label;
  }

  public Object getElement() {
    return element;
  }

  public void setElement(Object element) {
    this.element = element;
  }

  public Node2 getNode() {
    return node;
  }

  public void setNode(Node2 node) {
    this.node = node;
  }
}
