// Stand-in for the JavaScript language core: the stub of TypeScriptFunctionSignature.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;

public interface TypeScriptFunctionSignatureStub extends JSFunctionStubBase<TypeScriptFunctionSignature> {
}
