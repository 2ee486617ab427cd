/*
 * Context whose content is read as a PathModel and whose editor is a PathEditor built on it.
 */
package app.graph;

import app.model.Context;

public class PathContext extends Context {
  public PathContext() {
  }

  public PathContext(ContextEditor p) {
    super(p);
  }

  public PathModel getModel() {
    return (PathModel)getContent();
  }

  public ContextEditor createEditor() {
    return new PathEditor(this);
  }
}
