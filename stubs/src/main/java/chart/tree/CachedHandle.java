// Stand-in for the graph engine library: the handle that a box keeps while it is relayouted.
package chart.tree;

class CachedHandle extends Handle {
  final SizedBorderBox box;

  CachedHandle(SizedBorderBox box) {
    this.box = box;
  }
}
