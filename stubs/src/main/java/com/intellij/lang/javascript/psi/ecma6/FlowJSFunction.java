// Stand-in for the JavaScript language core: a function in a Flow file.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;

public interface FlowJSFunction extends JSFunction {
}
