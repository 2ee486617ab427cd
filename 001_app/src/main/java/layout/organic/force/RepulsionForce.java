package layout.organic.force;

/**
 * Force that pushes a node away from the neighbouring columns and rows of the grid,
 * which keeps it between them.
 */
final class RepulsionForce implements Force {
  private final Router router;
  // Exponent used in the force calculation
  private int exponent;

  RepulsionForce(Router router) {
    this.router = router;
    // Defaults to 3; exponents 1 and 2 use closed forms.
    exponent = 3;
  }

  public int getExponent() {
    return exponent;
  }

  public void setExponent(int exponent) {
    this.exponent = exponent;
  }

  /**
   * Spacing is floored at 30 before it reaches directedPairForce.
   */
  private static final double MIN_DISTANCE = 30.0;

  /**
   * Calculates the force that a neighbouring grid line induces on a node coordinate.
   * If the node lies on or beyond the line, the force pushes it back.
   *
   * @param source node coordinate
   * @param target position of the grid line
   * @param range  spacing of the grid lines
   * @param sourceAboveTarget whether the grid line is the upper neighbour
   * @return calculated repulsion force
   */
  private double directedPairForce(double source, double target, double range, boolean sourceAboveTarget) {
    double force = 0.0;
    double dt = source - target; // Difference between source and target datum
    double dist = Math.abs(dt); // difference between "coordinates"
    // True when the node is on or beyond the neighbouring line: source >= target for the upper
    // line, source <= target for the lower line.
    boolean sameSide = sourceAboveTarget && dt >= 0 || !sourceAboveTarget && dt <= 0;

    if (sameSide) {
      // Pushes back towards the cell and grows with (dist + range)^exponent. For example, exponent
      // 3, range 30 and dist 0 give 27000.
      double pushBack = ForceMath.power(dist + range, exponent);
      force = sourceAboveTarget ? -pushBack : pushBack;
    } else {
      // dt = 0 always counts as sameSide, so dist is never zero here. Every branch yields sign(dt)
      // * (range / dist)^exponent, pointing away from the line. For example, range 30, dist 60 and
      // exponent 3 give 0.125.
      switch (exponent) {
        case 1:
          force = range / (dist * dist);
          break;
        case 2:
          force = range * range / (dist * dist * dist);
          break;
        default:
          int q = exponent; // General case of any exponent
          double r = range / dist;
          double g = ForceMath.power(r, q);
          force = g / dist;
      }
      force *= dt;
    }
    return force;
  }

  /**
   * Returns the total force from the two nearest columns on the grid.
   *
   * @param node simulation node
   * @return force induced by two nearest columns
   */
  private double gridRowForce(SimNode node) {
    double force = 0.0;
    Router.Location location = router.locate(node);
    int colNumber = location.getColumn().getIndex();

    // The lower neighbour passes false and the upper passes true. The spacing is looked up at the
    // lower of the two indices.
    if (colNumber > 0) {
      force += directedPairForce(node.getX(), Router.columns(router)[colNumber - 1].getPosition(),
        Math.max(MIN_DISTANCE, Router.columnSpacing(router, colNumber - 1)), false);
    }
    if (colNumber + 1 < Router.columns(router).length) {
      // Adds force induced by upper positioned column
      force += directedPairForce(node.getX(), Router.columns(router)[colNumber + 1].getPosition(),
        Math.max(MIN_DISTANCE, Router.columnSpacing(router, colNumber)), true);
    }

    return force;
  }

  /**
   * Returns the total force from the two nearest rows on the grid.
   *
   * @param node simulation node
   * @return force induced by two nearest rows
   */
  private double gridColumnForce(SimNode node) {
    double force = 0.0;
    Router.Location location = router.locate(node);
    int rowNumber = location.getRow().getIndex();
    if (rowNumber > 0) {
      force += directedPairForce(node.getY(), Router.rows(router)[rowNumber - 1].getPosition(),
        Math.max(MIN_DISTANCE, Router.rowSpacing(router, rowNumber - 1)), false);
    }
    if (rowNumber + 1 < Router.rows(router).length) {
      force += directedPairForce(node.getY(), Router.rows(router)[rowNumber + 1].getPosition(),
        Math.max(MIN_DISTANCE, Router.rowSpacing(router, rowNumber)), true);
    }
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
