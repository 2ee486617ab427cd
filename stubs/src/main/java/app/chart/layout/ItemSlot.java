// Stand-in for the graph engine library: the stretch of the axis that an element's metrics take.
package app.chart.layout;

class ItemSlot {
  private final double start;
  private final double end;

  ItemSlot(RenderContext context, ItemMetrics metrics) {
    Span span = new Span(context.getAxis(), metrics.bounds);
    start = span.getOrigin();
    end = span.getOrigin() + span.getLength();
  }

  double getStart() {
    return start;
  }

  double getEnd() {
    return end;
  }
}
