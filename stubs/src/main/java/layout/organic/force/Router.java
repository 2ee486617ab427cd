// Stand-in for the graph engine library: the grid lines, columns and rows, that nodes are bound to.
package layout.organic.force;

class Router {
  static class Line {
    private final int index;
    private final double position;

    Line(int index, double position) {
      this.index = index;
      this.position = position;
    }

    int getIndex() {
      return index;
    }

    double getPosition() {
      return position;
    }
  }

  static class Location {
    private final Line column;
    private final Line row;

    Location(Line column, Line row) {
      this.column = column;
      this.row = row;
    }

    Line getColumn() {
      return column;
    }

    Line getRow() {
      return row;
    }
  }

  private final Line[] columns;
  private final Line[] rows;

  Router(double[] columnPositions, double[] rowPositions) {
    columns = lines(columnPositions);
    rows = lines(rowPositions);
  }

  private static Line[] lines(double[] positions) {
    Line[] result = new Line[positions.length];
    for (int i = 0; i < positions.length; i++) {
      result[i] = new Line(i, positions[i]);
    }
    return result;
  }

  private static Line nearest(Line[] lines, double v) {
    Line best = null;
    for (int i = 0; i < lines.length; i++) {
      if (best == null || Math.abs(lines[i].position - v) < Math.abs(best.position - v)) {
        best = lines[i];
      }
    }
    return best;
  }

  Location locate(SimNode node) {
    return new Location(nearest(columns, node.getX()), nearest(rows, node.getY()));
  }

  static Line[] columns(Router r) {
    return r.columns;
  }

  static Line[] rows(Router r) {
    return r.rows;
  }

  static double columnSpacing(Router r, int i) {
    return r.columns[i + 1].position - r.columns[i].position;
  }

  static double rowSpacing(Router r, int i) {
    return r.rows[i + 1].position - r.rows[i].position;
  }
}
