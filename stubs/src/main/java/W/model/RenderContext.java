// Stand-in for the graph engine library: a level of a nested graph: the elements inside one group, or the top level.
package W.model;

import java.util.ArrayList;
import java.util.List;

public class RenderContext {
  private final Element owner;
  private final List children = new ArrayList();

  public RenderContext(Element owner) {
    this.owner = owner;
    if (owner != null) {
      owner.inside = this;
    }
  }

  /** The group element whose inside this is; null at the top level. */
  public Element getOwner() {
    return owner;
  }

  public RenderContext getParent() {
    return owner == null ? null : owner.getRenderContext();
  }

  public void add(Element element) {
    children.add(element);
    element.setRenderContext(this);
  }

  public void remove(Element element) {
    children.remove(element);
  }

  public int indexOf(Element element) {
    return children.indexOf(element);
  }

  public ItemCursor getChildren() {
    return new ItemCursor(new ArrayList(children));
  }

  public int size() {
    return children.size();
  }
}
