// Stand-in for the JavaScript language core: the type of one literal value, such as `"a"`, `1` or `true`.
package com.intellij.lang.javascript.psi.types;

public class JSPrimitiveLiteralType<T> implements com.intellij.lang.javascript.psi.JSType, JSLiteralType {
  private final T myLiteral;
  private final boolean myStrict;

  public JSPrimitiveLiteralType(T literal, boolean strict) {
    myLiteral = literal;
    myStrict = strict;
  }

  public T getLiteral() {
    return myLiteral;
  }

  /** `string`, `boolean`, `bigint` or `number`, as the literal's value is. */
  @Override
  public com.intellij.lang.javascript.psi.JSType widen(boolean optimize) {
    if (myLiteral instanceof String) return new com.intellij.lang.javascript.psi.types.primitives.JSStringType(myStrict);
    if (myLiteral instanceof Boolean) return new com.intellij.lang.javascript.psi.types.primitives.JSBooleanType(myStrict);
    if (myLiteral instanceof java.math.BigInteger) return new com.intellij.lang.javascript.psi.types.primitives.JSBigIntType(myStrict);
    return new com.intellij.lang.javascript.psi.types.primitives.JSNumberType(myStrict);
  }

  @Override
  public String getTypeText() {
    return myLiteral instanceof String ? "\"" + myLiteral + "\"" : String.valueOf(myLiteral);
  }

  @Override
  public boolean isSourceStrict() {
    return myStrict;
  }
}
