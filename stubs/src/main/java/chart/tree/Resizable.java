// Stand-in for the graph engine library: something whose size may be set.
package chart.tree;

interface Resizable {
  double getWidth();

  double getHeight();

  void setWidth(double width);

  void setHeight(double height);
}
