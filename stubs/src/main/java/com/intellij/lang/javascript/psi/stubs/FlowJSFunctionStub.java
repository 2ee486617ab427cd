// Stand-in for the JavaScript language core: the stub of a Flow function.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction;

public interface FlowJSFunctionStub extends JSFunctionStub<FlowJSFunction> {
}
