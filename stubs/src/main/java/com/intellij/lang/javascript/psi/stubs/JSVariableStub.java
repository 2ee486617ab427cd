// Stand-in for the JavaScript language core: the stub of a variable.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSVariable;

public interface JSVariableStub<T extends JSVariable> extends JSVariableStubBase<T> {
}
