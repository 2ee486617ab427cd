// Stand-in for the graph engine library: the space a layout takes along the vertical axis.
package layout.core.space;

public class VerticalSpace extends HorizontalSpace {
  public VerticalSpace(double offset, double size, double start, double end, int count) {
    super(offset, size, start, end, count);
  }
}
