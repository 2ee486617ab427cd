package app.swing.widgets;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A text item which parses numeric input, either as a decimal or as an integer.
 */
final class NumericTextItem extends OptionItem {

  /**
   * Private, so instances come only from createDecimal and createInteger, which supply the
   * converter through the options map.
   */
  private NumericTextItem(ResourceContext context, Map options) {
    super(context, options);
  }

  /**
   * Parses the text and shows its formatted form. On any exception the field text goes back to
   * what lastText held when this call began.
   */
  void showValue(String asText, boolean fireEvent) {
    String lastText=this.lastText;

    try {
      Object candidate=converter.parse(asText, ParseContext.getValueClass());
      // Formats against the parsed value's runtime class, or against Object when parse returned
      // null. The Object class is looked up once and then kept in ClassLoaderHelper.objectClass.
      String candidateText=converter.format(candidate, candidate==null? (ClassLoaderHelper.objectClass==null?
        (ClassLoaderHelper.objectClass=ClassLoaderHelper.loadClass("java.lang.Object")) :
        ClassLoaderHelper.objectClass) : candidate.getClass());
      super.showValue(candidateText, fireEvent);
      // The field is only rewritten when the formatted text differs from what it already shows.
      if(!textField.getText().equals(candidateText))
        textField.setText(candidateText);
    }
    catch(Exception e) {
      // Restore the last known good value
      textField.setText(lastText);
    }
  }

  /**
   * Construct and return a decimal field.
   * @param context The resource context.
   * @param options The item options.
   * @return An instance.
   */
  public static NumericTextItem createDecimal(ResourceContext context, Map options) {

    Locale locale=(Locale)context.getValue(ContextKeys.LOCALE);
    Object min=context.getValue(ContextKeys.MINIMUM);
    Object max=context.getValue(ContextKeys.MAXIMUM);
    // Only Double bounds are used; a missing bound or any other type falls back to the converter's
    // limits. Going through toString keeps the printed digits, so 0.1 becomes BigDecimal 0.1
    // rather than the binary expansion of the double.
    BigDecimal minimum=min instanceof Double? new BigDecimal(min.toString()) :
        DecimalConverter.MIN_DECIMAL;
    BigDecimal maximum=max instanceof Double? new BigDecimal(max.toString()) :
        DecimalConverter.MAX_DECIMAL;

    // Allow callers to provide their own options
    if(options==null)
      options=new HashMap();

    // Put the decimal conversion support into the options via a well-known key
    DecimalConverter converter=new DecimalConverter(locale, minimum, maximum);
    // The converter is in the map only while the constructor runs. containsKey tells a key mapped
    // to null apart from an absent key, so the caller's map can be restored exactly.
    String key="StringBasedOptionItem.converter";
    boolean replacing=options.containsKey(key);
    Object previous=options.get(key);
    options.put(key, converter);
    NumericTextItem item=new NumericTextItem(context, options);

    FormatSettings format=new FormatSettings(locale);
    Object groupingUsed=context.getValue(ContextKeys.GROUPING_USED);
    if(Boolean.TRUE.equals(groupingUsed))
      format.setGroupingUsed(true);
    item.setFormat(format);

    // Puts back the earlier value or removes the key, so the options map comes back unchanged.
    if(replacing)
      options.put(key, previous);
    else
      options.remove(key);

    return item;
  }

  /**
   * Construct and return an integer field.
   * @param context The resource context.
   * @param options The item options.
   * @return An instance.
   */
  public static NumericTextItem createInteger(ResourceContext context, Map options) {
    Object min=context.getValue(IntegerKeys.MINIMUM);
    Object max=context.getValue(IntegerKeys.MAXIMUM);
    // Only Integer bounds are used; anything else falls back to the full int range,
    // MIN_INT..MAX_INT.
    BigInteger minimum=min instanceof Integer? new BigInteger(min.toString()) :
        BigIntegerConverter.MIN_INT;
    BigInteger maximum=max instanceof Integer? new BigInteger(max.toString()) :
        BigIntegerConverter.MAX_INT;

    // Allow callers to provide their own options
    if(options==null)
      options=new HashMap();

    // Put the integer conversion support into the options via a well-known key
    BigIntegerConverter converter=new BigIntegerConverter(minimum, maximum);
    // The same temporary insert and restore as in createDecimal.
    String key="StringBasedOptionItem.converter";
    boolean replacing=options.containsKey(key);
    Object previous=options.get(key);
    options.put(key, converter);
    NumericTextItem item=new NumericTextItem(context, options);

    // Negative input is enabled only when ALLOW_NEGATIVE is exactly Boolean.TRUE.
    DigitsOnlyDocument document=new DigitsOnlyDocument();
    // Pass in allow_negative setting from resources
    Object allowNegative=context.getValue(IntegerKeys.ALLOW_NEGATIVE);
    if(Boolean.TRUE.equals(allowNegative))
      document.setAllowNegative(true);
    item.setDocument(document);

    if(replacing)
      options.put(key, previous);
    else
      options.remove(key);

    return item;
  }
}
