/*
 * Defines the stub for a Flow function signature. Building it from PSI and reading it from a
 * stream both go through JSFunctionStubBaseImpl, and createPsi turns it back into a
 * FlowJSFunctionSignatureImpl that uses the stub's own element type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionSignatureImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class FlowJSFunctionSignatureStubImpl extends JSFunctionStubBaseImpl<FlowJSFunctionSignatureImpl> {
  public FlowJSFunctionSignatureStubImpl(FlowJSFunctionSignatureImpl function,
                                         StubElement parent, @NotNull JSElementType<? super FlowJSFunctionSignatureImpl> elementType) {
    super(function, parent, elementType, 0);
  }

  public FlowJSFunctionSignatureStubImpl(final StubInputStream dataStream,
                                         final StubElement parentStub,
                                         @NotNull JSElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public FlowJSFunctionSignatureImpl createPsi() {
    // The element type comes from the stub, so the PSI matches whichever type created or read the
    // stub.
    return new FlowJSFunctionSignatureImpl(this, getElementType());
  }
}
