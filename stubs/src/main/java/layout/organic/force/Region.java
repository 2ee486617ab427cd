// Stand-in for the graph engine library: a region of the plane that bounds nodes.
package layout.organic.force;

import java.awt.Shape;

class Region {
  static final byte TYPE_REGION = 0;
  static final byte TYPE_OUTLINE = 1;
  static final byte TYPE_SIDE = 2;

  final Shape shape;
  private byte type;
  final double min;
  final double max;
  private int range;

  Region(Shape shape, byte type, double min, double max) {
    this.shape = shape;
    this.type = type;
    this.min = min;
    this.max = max;
  }

  byte getType() {
    return type;
  }

  void setType(byte type) {
    this.type = type;
  }

  int getRange() {
    return range;
  }

  void setRange(int range) {
    this.range = range;
  }
}
