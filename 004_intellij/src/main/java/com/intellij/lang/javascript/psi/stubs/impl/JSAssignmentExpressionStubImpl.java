/*
 * Stub for a JavaScript assignment expression that adds no data of its own to JSStubBase. Both
 * constructors pin the element type to ASSIGNMENT_EXPRESSION, one reading from a stub stream and
 * one copying from PSI.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.impl.JSAssignmentExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSAssignmentExpressionStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JSAssignmentExpressionStubImpl extends JSStubBase<JSAssignmentExpression> implements JSAssignmentExpressionStub {

  public JSAssignmentExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.ASSIGNMENT_EXPRESSION);
  }

  public JSAssignmentExpressionStubImpl(final JSAssignmentExpression psi, final StubElement parent) {
    super(psi, parent, JSElementTypes.ASSIGNMENT_EXPRESSION);
  }

  @Override
  public JSAssignmentExpression createPsi() {
    // Turns this stub back into PSI, with the stub as its source.
    return new JSAssignmentExpressionImpl(this);
  }
}
