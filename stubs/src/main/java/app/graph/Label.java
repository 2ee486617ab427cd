// Stand-in for the graph engine library: a label of a realizer, placed by a parameter of its model.
package app.graph;

import W.y.RoutingFlags;

public class Label {
  private final RoutingFlags owner;
  private final Object model;
  private final Object modelParameter;
  private boolean resolved;

  public Label(RoutingFlags owner, Object model, Object modelParameter) {
    this.owner = owner;
    this.model = model;
    this.modelParameter = modelParameter;
  }

  public boolean isResolved() {
    return resolved;
  }

  public void setResolved(boolean resolved) {
    this.resolved = resolved;
  }

  public RoutingFlags getOwnerFlags() {
    return owner;
  }

  public Object getModel() {
    return model;
  }

  public Object getModelParameter() {
    return modelParameter;
  }
}
