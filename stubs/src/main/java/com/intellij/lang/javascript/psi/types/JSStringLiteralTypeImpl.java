// Stand-in for the JavaScript language core: the type of one string literal, such as `"a"`.
package com.intellij.lang.javascript.psi.types;

public class JSStringLiteralTypeImpl extends JSPrimitiveLiteralType<String> {
  public JSStringLiteralTypeImpl(String literal, boolean isFreshLiteral, JSTypeSource source) {
    super(literal, source.isTypeScript());
  }
}
