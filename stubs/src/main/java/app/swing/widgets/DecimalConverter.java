// Stand-in for the graph engine library: a text converter for decimals within bounds.
package app.swing.widgets;

import java.math.BigDecimal;
import java.util.Locale;

import app.swing.util.Converter;

class DecimalConverter implements Converter {
  static final BigDecimal MIN_DECIMAL = new BigDecimal(-Double.MAX_VALUE);
  static final BigDecimal MAX_DECIMAL = new BigDecimal(Double.MAX_VALUE);

  private final BigDecimal minimum;
  private final BigDecimal maximum;

  DecimalConverter(Locale locale, BigDecimal minimum, BigDecimal maximum) {
    this.minimum = minimum;
    this.maximum = maximum;
  }

  public String format(Object value, Class type) {
    return value == null ? null : value.toString();
  }

  public Object parse(String text, Class type) {
    if (text == null || text.length() == 0) {
      return null;
    }
    BigDecimal value = new BigDecimal(text);
    if (value.compareTo(maximum) > 0) {
      value = maximum;
    }
    if (value.compareTo(minimum) < 0) {
      value = minimum;
    }
    return Double.valueOf(value.doubleValue());
  }
}
