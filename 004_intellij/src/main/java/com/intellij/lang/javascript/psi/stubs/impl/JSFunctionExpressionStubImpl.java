package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.impl.JSFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionExpressionStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub for function expressions; it keeps the function flags of its base and adds none, so
 * subclasses lay out their own flags after them.
 */
public class JSFunctionExpressionStubImpl<T extends JSFunctionExpression> extends JSFunctionStubBaseImpl<T>
  implements JSFunctionExpressionStub<T> {
  public JSFunctionExpressionStubImpl(T psi, StubElement parent, @NotNull JSElementType<? super T> elementType, int flags) {
    super(psi, parent, elementType, flags);
  }

  /**
   * The element type must be the one the stub was written under, since createPsi builds the PSI
   * with it.
   */
  public JSFunctionExpressionStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JSElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
  }

  /**
   * Only a JSFunctionExpressionImpl is ever made here, so T must be a type it satisfies. Otherwise
   * callers hit a ClassCastException.
   */
  @Override
  @SuppressWarnings("unchecked")
  public T createPsi() {
    return (T)new JSFunctionExpressionImpl(this, getElementType());
  }
}
