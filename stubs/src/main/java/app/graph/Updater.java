// Stand-in for the graph engine library: something that updates.
package app.graph;

interface Updater {
  void update();
}
