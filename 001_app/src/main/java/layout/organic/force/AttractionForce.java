package layout.organic.force;

/**
 * Force that pulls a node towards the neighbouring columns and rows of the grid.
 */
final class AttractionForce implements Force {
  /**
   * Defaults to 2; pairForce has closed forms for exponents 1 and 2, and any other value goes
   * through ForceMath.power.
   */
  private final Router router;
  private int exponent;

  AttractionForce(Router router) {
    this.router = router;
    exponent = 2;
  }

  public int getExponent() {
    return exponent;
  }

  public void setExponent(int exponent) {
    this.exponent = exponent;
  }

  private static final double MAX_DISTANCE = 300.0;

  /**
   * Returns the magnitude of the attraction force between two values.
   * @param x1 first value
   * @param x2 second value
   * @param range spacing of the grid lines, at least MAX_DISTANCE is used
   * @return attraction force
   */
  private double pairForce(double x1, double x2, double range) {
    double force = 0.0;
    double dx = x2 - x1;
    double diff = Math.abs(dx); // Computes the differences

    // The general branch divides by diff, so values closer than 0.001 return zero instead of a
    // near-infinite quotient.
    if (diff<0.001) return force;  // added force never equals infinity
    // Spacing is floored at MAX_DISTANCE, so a spacing of 120 is treated as 300.
    range = Math.max(MAX_DISTANCE, range);

    // Every branch yields sign(dx) * (diff / range)^exponent. For example, dx = 150, range = 300
    // and exponent 2 give 0.25.
    switch (exponent) {
      case 1:
        force = 1.0 / range * dx;
        break;
      case 2:
        force = diff / (range * range) * dx;
        break;
      default:
        int q = exponent; // General case of any exponent
        double r = diff / range;
        double g = ForceMath.power(r, q);
        force = g / diff * dx;
    }
    return force;
  }

  /**
   * Returns the total force towards the two nearest columns on the grid.
   *
   * @param node simulation node
   * @return force induced by two nearest columns
   */
  private double gridRowForce(SimNode node) {
    double force = 0.0;
    Router.Location location = router.locate(node);
    int colNumber = location.getColumn().getIndex();
    // The first column has no lower neighbour and the last has no upper one. The spacing is looked
    // up at the lower of the two column indices.
    if (colNumber > 0)
      // Adds force induced by lower positioned column
      force += pairForce(node.getX(), Router.columns(router)[colNumber - 1].getPosition(), Router.columnSpacing(router, colNumber - 1));

    if (colNumber + 1 < Router.columns(router).length)
      // Adds force induced by upper positioned column
      force += pairForce(node.getX(), Router.columns(router)[colNumber + 1].getPosition(), Router.columnSpacing(router, colNumber));

    return force;
  }

  /**
   * Returns the total force towards the two nearest rows on the grid.
   *
   * @param node simulation node
   * @return force induced by two nearest rows
   */
  private double gridColumnForce(SimNode node) {
    double force = 0.0;
    Router.Location location = router.locate(node);
    int rowNumber = location.getRow().getIndex();
    if (rowNumber > 0)
      // Adds force induced by lower positioned row
      force += pairForce(node.getY(), Router.rows(router)[rowNumber - 1].getPosition(), Router.rowSpacing(router, rowNumber - 1));

    if (rowNumber + 1 < Router.rows(router).length)
      // Adds force induced by upper positioned row
      force += pairForce(node.getY(), Router.rows(router)[rowNumber + 1].getPosition(), Router.rowSpacing(router, rowNumber));

    return force;
  }

  public LevelGroup applyForce(SimNode node, LayoutContext context, ForceVector result) {
    // A node with both a column and a row receives the x and the y force.
    if (node.hasColumn()) {
      double forceX = gridRowForce(node);
      result.add(forceX, 0.0, 0.0);
    }
    if (node.hasRow()) {
      double forceY = gridColumnForce(node);
      result.add(0.0, forceY, 0.0);
    }
    return result;
  }
}
