// Stand-in for the graph engine library: a change listener that ignores changes.
package chart.tree;

class NoOpChangeListener implements ChangeListener {
  public void onChange(GraphChangeEvent event) {
  }
}
