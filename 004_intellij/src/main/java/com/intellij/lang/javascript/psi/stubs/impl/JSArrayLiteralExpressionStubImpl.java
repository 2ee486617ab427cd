/*
 * Stub for a JavaScript array literal expression. It holds nothing beyond what JSStubBase keeps
 * under the fixed ARRAY_LITERAL_EXPRESSION element type. It is built either from parsed PSI or
 * from a serialized stub stream.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.impl.JSArrayLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSArrayLiteralExpressionStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JSArrayLiteralExpressionStubImpl extends JSStubBase<JSArrayLiteralExpression> implements JSArrayLiteralExpressionStub {

  public JSArrayLiteralExpressionStubImpl(final JSArrayLiteralExpression psi, final StubElement parent) {
    super(psi, parent, JSElementTypes.ARRAY_LITERAL_EXPRESSION);
  }

  public JSArrayLiteralExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.ARRAY_LITERAL_EXPRESSION);
  }

  @Override
  public JSArrayLiteralExpression createPsi() {
    // Builds a stub-backed PSI element from this stub rather than from parsed text.
    return new JSArrayLiteralExpressionImpl(this);
  }
}
