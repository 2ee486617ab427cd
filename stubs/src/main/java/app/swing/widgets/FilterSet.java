// Stand-in for the graph engine library: a set of items chosen by a filter.
package app.swing.widgets;

class FilterSet {
  final ItemFilter filter;

  FilterSet(ItemFilter filter) {
    this.filter = filter;
  }
}
