// Stand-in for the graph engine library: a feature that configures the force layouter.
package layout.organic.force;

public class NodeFeature {
  public void configure(LayoutHost host) {
  }
}
