/*
 * Converts text to Integer values and back, clamping each parsed number into a range held as
 * BigInteger bounds. Parsing reads the text as a BigInteger, clamps it, then narrows it with
 * intValue(), while formatting is plain toString(). Both typed helpers look up the Integer class
 * once and cache it in a shared static field.
 */
package app.swing.widgets;

import java.math.BigInteger;

import app.swing.util.Converter;

/**
 * A text converter for integers, limited to a range of big integer bounds.
 *
 */
final class BigIntegerConverter implements Converter {

  /**
   * The full int range, used as fallback bounds when no minimum or maximum is configured.
   */
  static final BigInteger MIN_INT=new BigInteger(Integer.toString(Integer.MIN_VALUE));
  static final BigInteger MAX_INT=new BigInteger(Integer.toString(Integer.MAX_VALUE));

  private final BigInteger lowerBound;
  private final BigInteger upperBound;

  BigIntegerConverter(int lowerBound, int upperBound) {
    this(toBigInteger(lowerBound), toBigInteger(upperBound));
  }

  BigIntegerConverter(BigInteger lowerBound, BigInteger upperBound) {
    this.lowerBound=lowerBound;
    this.upperBound=upperBound;
  }

  public String formatInteger(Integer object) {
    return format(object, integerClass==null? (integerClass=classForName("java.lang.Integer")) : integerClass);
  }

  public String format(Object object, Class expectedResultType) {
    return object != null? object.toString() : null;
  }

  public Integer parseInteger(String text) {
    return (Integer)parse(text, integerClass==null? (integerClass=classForName("java.lang.Integer")) : integerClass);
  }

  public Object parse(String text, Class expectedValueType) {

    // Null or empty text yields null, while text that is not an integer makes the BigInteger
    // constructor throw NumberFormatException.
    if(text==null || text.length()==0)
      return null;

    // Limit the text to within the accepted range
    BigInteger value=new BigInteger(text);
    // With bounds 0 and 100, "250" becomes 100 and "-5" becomes 0.
    if(value.compareTo(upperBound) > 0)
      value=upperBound;
    if(value.compareTo(lowerBound) < 0)
      value=lowerBound;

    return new Integer(value.intValue());
  }

  private static BigInteger toBigInteger(int value) {
    return new BigInteger(Integer.toString(value));
  }

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * The cached class object.
   */
  static Class integerClass;
}
