// Stand-in for the graph engine library: the layout's static control mode; 0 is the normal flow.
package chart.layout;

final class LayoutFlags {
  static int mode;

  private LayoutFlags() {
  }
}
