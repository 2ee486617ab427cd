// Stand-in for the graph engine library: the cost and bound of a search state.
package layout.core;

public interface CostModel {
  double getCost(boolean enabled);

  double getBound(boolean enabled);
}
