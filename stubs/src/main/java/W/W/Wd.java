// Stand-in for the graph engine library: a graph copier that copies through its copy factory.
package W.W;

import com.intellij.openapi.graph.util.GraphCopier;

public class Wd implements GraphCopier {
  private final sq factory;

  public Wd(sq factory) {
    this.factory = factory;
  }
}
