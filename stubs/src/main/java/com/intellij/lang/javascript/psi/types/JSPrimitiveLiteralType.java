// Stand-in for the JavaScript language core: the type of one literal value, such as `"a"`, `1` or `true`.
package com.intellij.lang.javascript.psi.types;

public class JSPrimitiveLiteralType<T> implements com.intellij.lang.javascript.psi.JSType {
  private final T myLiteral;
  private final boolean myStrict;

  public JSPrimitiveLiteralType(T literal, boolean strict) {
    myLiteral = literal;
    myStrict = strict;
  }

  public T getLiteral() {
    return myLiteral;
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
