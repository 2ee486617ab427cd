// Stand-in for the JavaScript language core: a string literal type written in another form than a plain literal; its value is
// still one string.
package com.intellij.lang.javascript.psi.types;

public class JSExoticStringLiteralType extends JSPrimitiveLiteralType<String> {
  private final JSTypeSource mySource;

  public JSExoticStringLiteralType(String literal, JSTypeSource source) {
    super(literal, source.isTypeScript());
    mySource = source;
  }

  /** The plain literal type of the same string. */
  public JSStringLiteralTypeImpl asSimpleLiteralType() {
    return new JSStringLiteralTypeImpl(getLiteral(), false, mySource);
  }
}
