// Stand-in for the JavaScript language core: the stub of JSArrayLiteralExpression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;

public interface JSArrayLiteralExpressionStub extends JSStubElement<JSArrayLiteralExpression> {
}
