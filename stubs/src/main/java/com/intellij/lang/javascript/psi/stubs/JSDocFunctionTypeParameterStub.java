// Stand-in for the JavaScript language core: the stub of JSDocFunctionTypeParameter.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter;

public interface JSDocFunctionTypeParameterStub extends JSStubElement<JSDocFunctionTypeParameter> {
  String getName();
}
