// Stand-in for the JavaScript language core: the stub of JSParameter.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSParameter;

public interface JSParameterStub extends JSVariableStubBase<JSParameter> {
}
