// Stand-in for the JavaScript language core: the stub of a function expression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSFunctionExpression;

public interface JSFunctionExpressionStub<T extends JSFunctionExpression> extends JSFunctionStubBase<T> {
}
