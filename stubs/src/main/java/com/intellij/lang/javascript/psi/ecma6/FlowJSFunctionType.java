// Stand-in for the JavaScript language core: a Flow function type, `(a: T) => R`.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;

public interface FlowJSFunctionType extends JSFunction {
}
