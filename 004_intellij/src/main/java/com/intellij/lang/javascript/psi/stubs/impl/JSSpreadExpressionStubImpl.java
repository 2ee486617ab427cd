/*
 * Stub for a spread expression that stores nothing beyond its base state. The caller supplies the
 * element type in both constructors, and createPsi wraps this stub in the implementation class.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.impl.JSSpreadExpressionImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub for a spread expression; the spread operand is its child stub.
 */
public final class JSSpreadExpressionStubImpl extends JSStubBase<JSSpreadExpressionImpl> {
  public JSSpreadExpressionStubImpl(JSSpreadExpressionImpl psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
  }

  public JSSpreadExpressionStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull IElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JSSpreadExpressionImpl createPsi() {
    // Builds the implementation class directly, matching the stub's type parameter rather than an
    // interface.
    return new JSSpreadExpressionImpl(this);
  }
}
