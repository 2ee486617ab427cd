/*
 * Stub for an empty expression that adds no data beyond JSStubBase; both constructors delegate to
 * it. createPsi always builds JSEmptyExpressionImpl with JSElementTypes.EMPTY_EXPRESSION, whatever
 * element type the stub was built with.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSEmptyExpression;
import com.intellij.lang.javascript.psi.impl.JSEmptyExpressionImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JSEmptyExpressionStubImpl extends JSStubBase<JSEmptyExpression> {
  public JSEmptyExpressionStubImpl(JSEmptyExpression psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Whatever JSStubBase reads from the stream is all this stub holds.
   */
  public JSEmptyExpressionStubImpl(StubInputStream dataStream, StubElement parentStub, IElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JSEmptyExpression createPsi() {
    return new JSEmptyExpressionImpl(this, JSElementTypes.EMPTY_EXPRESSION);
  }
}
