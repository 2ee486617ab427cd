// Stand-in for the graph engine library: changes a path context.
package app.graph;

import app.model.Context;

public class ContextEditor extends Context.Editor {
  public ContextEditor(Context context) {
    super(context);
  }
}
