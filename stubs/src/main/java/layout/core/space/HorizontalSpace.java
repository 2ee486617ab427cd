// Stand-in for the graph engine library: the space a layout takes along one axis: its offset, size, margins and count of lines.
package layout.core.space;

public class HorizontalSpace {
  private final double offset;
  private final double size;
  private final double start;
  private final double end;
  private final int count;

  public HorizontalSpace(double offset, double size, double start, double end, int count) {
    this.offset = offset;
    this.size = size;
    this.start = start;
    this.end = end;
    this.count = count;
  }

  public double getOffset() {
    return offset;
  }

  public double getSize() {
    return size;
  }

  public double getStart() {
    return start;
  }

  public double getEnd() {
    return end;
  }

  public int getCount() {
    return count;
  }
}
