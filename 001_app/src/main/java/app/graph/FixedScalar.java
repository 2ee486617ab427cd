package app.graph;

import app.util.Scalar;

/**
 * Fixed scalar implementation.
 */
final class FixedScalar implements Scalar, ValueSource {

  public static final FixedScalar ZERO = new FixedScalar(0.0);
  public static final FixedScalar ONE = new FixedScalar(1.0);

  /**
   * Fixed value.
   */
  final private double value;

  /**
   * Creates a new <code>FixedScalar</code>.
   *
   * @param fled  the fixed value.
   */
  public FixedScalar(final double fled) {
    super();
    value = fled;
  }

  /**
   * All setters are no-ops, so the value never changes.
   */
  public final void setLimit(double nt) {
  }

  public final void setValue(double nt) {
  }

  public void setStep(double nt) {
  }

  public final double getValue() {
    return value;
  }

  /**
   * The limit is always the fixed value itself.
   */
  public final double getLimit() {
    return value;
  }
}
