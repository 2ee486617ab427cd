// Stand-in for the JavaScript language core: the stub of JSFunctionProperty.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSFunction;

public interface JSFunctionPropertyStub<T extends JSFunction> extends JSFunctionStubBase<T> {
}
