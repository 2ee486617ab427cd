// Stand-in for the JavaScript language core: the stub of a function declaration.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSFunction;

public interface JSFunctionStub<T extends JSFunction> extends JSFunctionStubBase<T> {
}
