// Stand-in for the JavaScript language core: the stub of a Flow function expression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression;

public interface FlowJSFunctionExpressionStub extends JSFunctionExpressionStub<FlowJSFunctionExpression> {
}
