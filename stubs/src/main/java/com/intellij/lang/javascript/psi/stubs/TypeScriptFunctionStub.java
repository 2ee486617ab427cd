// Stand-in for the JavaScript language core: the stub of TypeScriptFunction.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSFunction;

public interface TypeScriptFunctionStub<T extends JSFunction> extends JSFunctionStubBase<T> {
}
