package layout.organic.force;

/**
 * A decreasing curve according to the formula
 * <pre>
 *   1 - x
 * </pre>
 * which is 0 from x = 1 on.
 */
class LinearNegativeCurve implements NegativeCurve {
  public double evaluate(double x) {
    // For example, evaluate(0.25) is 0.75; inputs below zero give values above 1.
    return isSaturated(x) ? 0.0 : (1.0 - x);
  }

  public boolean isSaturated(double x) {
    return x >= 1.0;
  }

  public String getName() {
    return "Linear Neg";
  }
}
