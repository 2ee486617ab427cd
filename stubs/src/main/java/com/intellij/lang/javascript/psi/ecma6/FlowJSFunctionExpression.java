// Stand-in for the JavaScript language core: a function expression in a Flow file.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunctionExpression;

public interface FlowJSFunctionExpression extends FlowJSFunction, JSFunctionExpression {
}
