// Stand-in for the graph engine library: the default converters.
package app.swing.util;

public final class Converters {
  private static final Converter DEFAULT = new Converter() {
    public String format(Object value, Class type) {
      return value == null ? "" : value.toString();
    }

    public Object parse(String text, Class type) {
      return text;
    }
  };

  private Converters() {
  }

  public static Converter getDefault() {
    return DEFAULT;
  }
}
