// Stand-in for the JavaScript language core: the stub of JSCallExpression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSCallExpression;

public interface JSCallExpressionStub extends JSImplicitElementProviderStub<JSCallExpression> {
  boolean isRequireCall();

  boolean isDefineCall();
}
