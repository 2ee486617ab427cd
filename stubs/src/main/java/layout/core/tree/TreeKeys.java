// Stand-in for the graph engine library: keys of the group tree data.
package layout.core.tree;

public final class TreeKeys {
  /** The parent group of each node. */
  public static final Object GROUP_KEY = "TreeKeys.GROUP";
  /** The insets that a group node keeps around its members. */
  public static final Object PARENT_KEY = "TreeKeys.PARENT_INSETS";

  private TreeKeys() {
  }
}
