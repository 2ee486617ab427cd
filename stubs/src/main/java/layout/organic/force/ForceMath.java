// Stand-in for the graph engine library: arithmetic of the forces.
package layout.organic.force;

final class ForceMath {
  private ForceMath() {
  }

  static double power(double base, int exponent) {
    return Math.pow(base, exponent);
  }
}
