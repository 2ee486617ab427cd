/*
 * Stub for a TypeScript call signature, built on the shared TypeScriptFunctionStubBaseImpl.
 * Neither constructor takes an element type: both always pass JSElementTypesImpl.CALL_SIGNATURE,
 * so every instance has the same type. createPsi wraps the stub in a TypeScriptCallSignatureImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptCallSignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptCallSignatureStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TypeScriptCallSignatureStubImpl extends TypeScriptFunctionStubBaseImpl<TypeScriptCallSignature> implements TypeScriptCallSignatureStub {
  public TypeScriptCallSignatureStubImpl(final TypeScriptCallSignature function, final StubElement parent) {
    // The trailing 0 goes to the base constructor unchanged; the PSI element supplies all other
    // values.
    super(function, parent, JSElementTypesImpl.CALL_SIGNATURE, 0);
  }

  public TypeScriptCallSignatureStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypesImpl.CALL_SIGNATURE);
  }

  @Override
  public TypeScriptCallSignature createPsi() {
    // The type comes from JSElementTypes.CALL_SIGNATURE, while the constructors use the
    // JSElementTypesImpl constant.
    return new TypeScriptCallSignatureImpl(this, JSElementTypes.CALL_SIGNATURE);
  }
}
