/*
 * Defines the stub for a Flow declare-export declaration. It stores nothing beyond what JSStubBase
 * stores, and both constructors hand the given element type straight to the base class, which
 * createPsi uses again.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.flow.psi.impl.FlowJSDeclareExportDeclarationImpl;
import com.intellij.lang.javascript.psi.ecma6.FlowJSDeclareExportDeclaration;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class FlowJSDeclareExportDeclarationStubImpl extends JSStubBase<FlowJSDeclareExportDeclaration> {
  public FlowJSDeclareExportDeclarationStubImpl(FlowJSDeclareExportDeclaration psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
  }

  public FlowJSDeclareExportDeclarationStubImpl(final StubInputStream dataStream, final StubElement parentStub, IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public FlowJSDeclareExportDeclaration createPsi() {
    // Passes the stub's own element type, so the PSI keeps whatever type the stub was built or
    // read with.
    return new FlowJSDeclareExportDeclarationImpl(this, getElementType());
  }
}
