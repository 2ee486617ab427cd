// Stand-in for the JavaScript language core: the stub of JSLiteralExpression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSLiteralExpression;

public interface JSLiteralExpressionStub extends JSImplicitElementProviderStub<JSLiteralExpression> {
  String getSignificantValue();
}
