/*
 * CopyFactory that sends element and connection copies to a GraphCopier's duplicate methods and
 * passes graph creation and the pre-copy and post-copy hooks straight to an inner factory. This
 * class never calls the inner factory's own copy methods, so the copier controls how each item is
 * copied while the wrapped factory controls the steps around it.
 */
package app.graph;

import java.util.Map;
import app.util.GraphCopier;

class DelegatingFactory implements app.util.CopyFactory {
  private final GraphCopier outer;
  private final app.util.CopyFactory innerFactory;

  DelegatingFactory(final GraphCopier outer, final app.util.CopyFactory innerFactory) {
    this.outer = outer;
    this.innerFactory = innerFactory;
  }

  public app.model.Element copyElement(final app.model.Graph src,
      final app.model.Element target) {
    return this.outer.duplicateElement(src, target);
  }

  public app.model.Connection copyConnection(final app.model.Graph src,
      final app.model.Element newSource,
      final app.model.Element newTarget,
      final app.model.Connection original) {
    return this.outer.duplicateConnection(src, newSource, newTarget, original);
  }

  public app.model.Graph createGraph() {
    return innerFactory.createGraph();
  }

  public void preCopy(final app.model.Graph root,
      final app.model.Graph revisitedLevel) {
    innerFactory.preCopy(root, revisitedLevel);
  }

  public void postCopy(final app.model.Graph root,
      final app.model.Graph revisitedLevel,
      final Map elementMap,
      final Map oldTopLevel2OldRoot) {
    innerFactory.postCopy(root,
        revisitedLevel,
        elementMap,
        oldTopLevel2OldRoot);
  }

}
