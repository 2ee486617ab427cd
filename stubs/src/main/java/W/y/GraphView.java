// Stand-in for the graph engine library: the graph that holds realizers, with its settings.
package W.y;

public class GraphView {
  public static class Settings {
    private final double minWidth;
    private final double minHeight;

    public Settings(double minWidth, double minHeight) {
      this.minWidth = minWidth;
      this.minHeight = minHeight;
    }

    public double getMinWidth() {
      return minWidth;
    }

    public double getMinHeight() {
      return minHeight;
    }
  }

  private final Settings settings;

  public GraphView(Settings settings) {
    this.settings = settings;
  }

  public Settings getSettings() {
    return settings;
  }
}
