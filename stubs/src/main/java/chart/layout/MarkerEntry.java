// Stand-in for the graph engine library: a tick in a tick set, with its count.
package chart.layout;

public class MarkerEntry {
  private final TickMarker marker;
  final int count;

  MarkerEntry(TickMarker marker, int count) {
    this.marker = marker;
    this.count = count;
  }

  public TickMarker getMarker() {
    return marker;
  }
}
