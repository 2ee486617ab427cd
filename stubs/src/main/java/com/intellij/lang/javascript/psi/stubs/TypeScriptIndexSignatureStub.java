// Stand-in for the JavaScript language core: the stub of TypeScriptIndexSignature.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;

public interface TypeScriptIndexSignatureStub extends JSStubElement<TypeScriptIndexSignature> {
}
