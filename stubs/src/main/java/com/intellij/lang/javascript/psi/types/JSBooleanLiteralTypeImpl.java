// Stand-in for the JavaScript language core: the type `true` or `false`.
package com.intellij.lang.javascript.psi.types;

public class JSBooleanLiteralTypeImpl extends JSPrimitiveLiteralType<Boolean> {
  public JSBooleanLiteralTypeImpl(boolean literal, boolean isFreshLiteral, JSTypeSource source) {
    super(literal, source.isTypeScript());
  }
}
