// Stand-in for the graph engine library: a scalar value with a limit and a step.
package app.util;

public interface Scalar {
  double getValue();

  void setValue(double value);

  double getLimit();

  void setLimit(double limit);

  void setStep(double step);
}
