// Stand-in for the graph engine library: keys of the grouping data of a graph.
package app.algo.grouping;

public final class GroupingKeys {
  public static final Object GROUP_KEY = "GroupingKeys.GROUP";
  public static final Object NODE_ID_KEY = "GroupingKeys.NODE_ID";
  public static final Object PARENT_ID_KEY = "GroupingKeys.PARENT_NODE_ID";

  private GroupingKeys() {
  }
}
