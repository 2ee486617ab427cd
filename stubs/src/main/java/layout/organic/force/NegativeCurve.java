// Stand-in for the graph engine library: a falling curve.
package layout.organic.force;

interface NegativeCurve {
  double evaluate(double x);

  boolean isSaturated(double x);

  String getName();
}
