// Stand-in for the graph engine library: the elements of a layout graph that labels may cover; none unless the graph gives some under KEY.
package app.layout.support;

import layout.core.LayoutGraph;
import layout.graph.DataProvider;
import layout.graph.Element;

public class ExclusionSet {
  public static final Object KEY = "ExclusionSet.KEY";

  private DataProvider excluded;

  public ExclusionSet(LayoutGraph graph) {
    excluded = graph.getProvider(KEY);
  }

  public boolean isExcluded(Element element) {
    return excluded != null && excluded.getBool(element);
  }

  public void dispose() {
    excluded = null;
  }
}
