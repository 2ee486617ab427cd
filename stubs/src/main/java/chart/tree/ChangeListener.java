// Stand-in for the graph engine library: a listener for graph changes.
package chart.tree;

interface ChangeListener {
  void onChange(GraphChangeEvent event);
}
