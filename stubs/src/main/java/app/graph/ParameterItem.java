// Stand-in for the graph engine library: an item of a hit iterator with a parameter.
package app.graph;

class ParameterItem extends IteratorItem {
  final Object parameter;

  ParameterItem(TaskHitIterator outer, Object parameter) {
    super(outer);
    this.parameter = parameter;
  }
}
