package app.swing.widgets;

import java.util.Collection;

/**
 * A filter that matches an item only when the filters of both filter sets match it.
 *
 */
class CombinedFilter implements ItemFilter {

  private final FilterSet first;
  private final FilterSet other;

  CombinedFilter(FilterSet first, FilterSet other) {
    this.first=first;
    this.other=other;
  }

  public boolean matches(Item item) {
    // Short-circuits: the second filter is not asked when the first rejects the item.
    return first.filter.matches(item) && other.filter.matches(item);
  }

  public void addAll(Collection matching) {
    // Passes the same collection to both filters in turn.
    first.filter.addAll(matching);
    other.filter.addAll(matching);
  }
}
