// Stand-in for the JavaScript language core: the stub of JSDocFunctionType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionType;

public interface JSDocFunctionTypeStub extends JSStubElement<JSDocFunctionType> {
}
