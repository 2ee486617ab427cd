// Stand-in for the JavaScript language core: a class written as an expression, `class {}` or `class A {}` in a value.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSExpression;

public interface JSClassExpression extends ES6Class, JSExpression {
}
