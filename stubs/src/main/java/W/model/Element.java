// Stand-in for the graph engine library: an element of a nested graph, held by a render context.
package W.model;

public class Element {
  private final String name;
  private RenderContext renderContext;
  RenderContext inside;

  public Element(String name) {
    this.name = name;
  }

  public RenderContext getRenderContext() {
    return renderContext;
  }

  /** The context inside this element when it is a group; null otherwise. */
  public RenderContext getInside() {
    return inside;
  }

  void setRenderContext(RenderContext renderContext) {
    this.renderContext = renderContext;
  }

  public String toString() {
    return name;
  }
}
