// Stand-in for the JavaScript language core: the stub of TypeScriptEnumField.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSVariable;

public interface TypeScriptEnumFieldStub extends JSVariableStubBase<JSVariable> {
}
