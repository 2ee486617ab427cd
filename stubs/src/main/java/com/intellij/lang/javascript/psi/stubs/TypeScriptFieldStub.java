// Stand-in for the JavaScript language core: the stub of TypeScriptField.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSVariable;

public interface TypeScriptFieldStub extends JSVariableStubBase<JSVariable> {
  boolean isOptional();

  boolean isPrivateName();
}
