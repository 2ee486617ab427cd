// Stand-in for the graph engine library: the axis a column layout runs along.
package app.chart.layout;

class RenderContext {
  private final boolean vertical;

  RenderContext(boolean vertical) {
    this.vertical = vertical;
  }

  /** True when columns run along y. */
  boolean getAxis() {
    return vertical;
  }
}
