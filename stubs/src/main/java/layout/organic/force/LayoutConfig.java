// Stand-in for the graph engine library: the horizontal and vertical space of a layout.
package layout.organic.force;

import layout.core.space.HorizontalSpace;
import layout.core.space.VerticalSpace;

class LayoutConfig {
  private final HorizontalSpace horizontal;
  private final VerticalSpace vertical;

  LayoutConfig(HorizontalSpace horizontal, VerticalSpace vertical) {
    this.horizontal = horizontal;
    this.vertical = vertical;
  }

  HorizontalSpace getHorizontal() {
    return horizontal;
  }

  VerticalSpace getVertical() {
    return vertical;
  }
}
