/*
 * Stub for a JavaScript new expression, always tagged with the NEW_EXPRESSION type. One
 * constructor builds it from the PSI element with no extra flags (0), the other reads it back from
 * a stub stream. createPsi wraps the stub in a JSNewExpressionImpl, and handling of the optional
 * indexing data is inherited from JSPossiblyStoredStubImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.impl.JSNewExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSNewExpressionStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JSNewExpressionStubImpl extends JSPossiblyStoredStubImpl<JSNewExpression> implements JSNewExpressionStub<JSNewExpression> {
  public JSNewExpressionStubImpl(final JSNewExpression element, final StubElement parent) {
    super(element, parent, JSElementTypes.NEW_EXPRESSION, 0);
  }

  public JSNewExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.NEW_EXPRESSION);
  }

  @Override
  public JSNewExpression createPsi() {
    return new JSNewExpressionImpl(this);
  }
}
