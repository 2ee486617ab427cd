// Stand-in for the JavaScript language core: the stub of TypeScriptCallSignature.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature;

public interface TypeScriptCallSignatureStub extends JSFunctionStubBase<TypeScriptCallSignature> {
}
