/*
 * Defines the stub for a Flow maybe type. It stores nothing beyond what JSStubBase stores, and
 * createPsi wraps the stub in a FlowJSMaybeTypeImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.flow.psi.impl.FlowJSMaybeTypeImpl;
import com.intellij.lang.javascript.psi.ecma6.FlowJSMaybeType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class FlowJSMaybeTypeStubImpl extends JSStubBase<FlowJSMaybeType> {

  public FlowJSMaybeTypeStubImpl(FlowJSMaybeType psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
  }

  public FlowJSMaybeTypeStubImpl(final StubInputStream dataStream, final StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public FlowJSMaybeType createPsi() {
    // Only the stub is passed here; no element type is given to the PSI constructor.
    return new FlowJSMaybeTypeImpl(this);
  }
}
