// Stand-in for the graph engine library: converts colors to and from their text.
package app.swing.widgets;

import java.awt.Color;

import app.swing.util.Converter;

class ColorConverter implements Converter {
  public String format(Object value, Class type) {
    return value == null ? "" : "#" + Integer.toHexString(((Color)value).getRGB() & 0xffffff);
  }

  public Object parse(String text, Class type) {
    return text == null || text.length() == 0 ? null : Color.decode(text);
  }

  static String tooltipFor(Object color, Object anchor, int offset) {
    return String.valueOf(color);
  }
}
