// Stand-in for the JavaScript language core: the stub of JSObjectLiteralExpression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;

public interface JSObjectLiteralExpressionStub extends JSStubElement<JSObjectLiteralExpression> {
}
