// Stand-in for the JavaScript language core: the type of one number literal, such as `1` or `2.5`.
package com.intellij.lang.javascript.psi.types;

public class JSNumberLiteralTypeImpl extends JSPrimitiveLiteralType<Double> {
  private final String myText;
  private final JSTypeSource mySource;

  /** [text] is the literal as written, or null to print the value. */
  public JSNumberLiteralTypeImpl(double literal, boolean isFreshLiteral, JSTypeSource source, String text) {
    super(literal, source.isTypeScript());
    myText = text;
    mySource = source;
  }

  /** The same literal; the widening flag is not kept here. */
  public JSNumberLiteralTypeImpl copyWithAllowWidening(boolean allowWidening) {
    return new JSNumberLiteralTypeImpl(getLiteral(), false, mySource, myText);
  }

  @Override
  public String getTypeText() {
    if (myText != null) return myText;
    double value = getLiteral();
    return value == Math.rint(value) && !Double.isInfinite(value) ? String.valueOf((long)value) : String.valueOf(value);
  }
}
