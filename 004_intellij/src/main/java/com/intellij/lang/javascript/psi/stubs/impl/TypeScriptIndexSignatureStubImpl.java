/*
 * Persists a TypeScript index signature as a stub of type INDEX_SIGNATURE, with no data of its own
 * beyond what JSStubBase stores. One constructor builds the stub from the PSI and the other
 * restores it from a stub stream. createPsi wraps the stub in a TypeScriptIndexSignatureImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptIndexSignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexSignatureStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TypeScriptIndexSignatureStubImpl extends JSStubBase<TypeScriptIndexSignature> implements TypeScriptIndexSignatureStub {
  public TypeScriptIndexSignatureStubImpl(final TypeScriptIndexSignature psi, final StubElement parent) {
    super(psi, parent, TypeScriptElementTypes.INDEX_SIGNATURE);
  }

  public TypeScriptIndexSignatureStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    // Both constructors pass INDEX_SIGNATURE, so a stub read back from the stream reports the same
    // element type it was built with.
    super(dataStream, parentStub, TypeScriptElementTypes.INDEX_SIGNATURE);
  }

  @Override
  public TypeScriptIndexSignature createPsi() {
    return new TypeScriptIndexSignatureImpl(this);
  }
}
