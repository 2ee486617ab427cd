// Stand-in for the graph engine library: a converter between values and their text.
package app.swing.util;

public interface Converter {
  String format(Object value, Class type);

  Object parse(String text, Class type);
}
