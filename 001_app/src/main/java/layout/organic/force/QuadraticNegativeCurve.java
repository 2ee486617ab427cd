package layout.organic.force;

/**
 * A decreasing curve according to the formula
 * <pre>
 *   (1 - x)^2
 * </pre>
 * which is 0 from x = 1 on.
 */
class QuadraticNegativeCurve implements NegativeCurve {
  public double evaluate(double x) {
    // Without the saturation check the square would rise again past 1; x = 2 would give 1.
    return isSaturated(x) ? 0.0 : (1.0 - x) * (1.0 - x);
  }

  public boolean isSaturated(double x) {
    return x >= 1.0;
  }

  public String getName() {
    return "Quad Neg";
  }
}
