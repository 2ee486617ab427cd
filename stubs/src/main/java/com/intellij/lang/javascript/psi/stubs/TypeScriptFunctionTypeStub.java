// Stand-in for the JavaScript language core: the stub of TypeScriptFunctionType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;

public interface TypeScriptFunctionTypeStub extends JSFunctionStubBase<TypeScriptFunctionType> {
}
