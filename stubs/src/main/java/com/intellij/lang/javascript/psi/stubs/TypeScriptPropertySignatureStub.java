// Stand-in for the JavaScript language core: the stub of TypeScriptPropertySignature.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;

public interface TypeScriptPropertySignatureStub extends JSQualifiedObjectStub<TypeScriptPropertySignature> {
}
