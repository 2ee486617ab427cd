// Stand-in for the JavaScript language core: the stub of TypeScriptInferType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType;

public interface TypeScriptInferTypeStub extends JSStubElement<TypeScriptInferType> {
  String getVariableName();

  String getName();
}
