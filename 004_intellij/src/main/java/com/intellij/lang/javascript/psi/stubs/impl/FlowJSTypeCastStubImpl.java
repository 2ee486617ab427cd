/*
 * Defines the stub for a Flow type cast. It stores nothing beyond what JSStubBase stores, and
 * createPsi rebuilds the PSI with a fixed element type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSTypeCastImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class FlowJSTypeCastStubImpl extends JSStubBase<FlowJSTypeCastImpl> {
  public FlowJSTypeCastStubImpl(FlowJSTypeCastImpl psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
  }

  public FlowJSTypeCastStubImpl(final StubInputStream dataStream, final StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public FlowJSTypeCastImpl createPsi() {
    // Always uses TYPE_CAST, whatever element type the constructor was given.
    return new FlowJSTypeCastImpl(this, FlowJSElementTypesImpl.TYPE_CAST);
  }
}
