// Stand-in for the JavaScript language core: the PSI of JSLiteralExpression.
package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSImplicitElementProvider {
  String getSignificantValue();
}
