// Stand-in for the JavaScript language core: the type of one bigint literal, such as `5n`.
package com.intellij.lang.javascript.psi.types;

import java.math.BigInteger;

public class JSBigIntLiteralTypeImpl extends JSPrimitiveLiteralType<BigInteger> {
  private final String myText;

  public JSBigIntLiteralTypeImpl(BigInteger literal, boolean isFreshLiteral, JSTypeSource source, String text) {
    super(literal, source.isTypeScript());
    myText = text;
  }

  @Override
  public String getTypeText() {
    return myText + "n";
  }
}
