package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.impl.JSReturnStatementImpl;
import com.intellij.lang.javascript.psi.stubs.JSReturnStatementStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * Stub for a return statement whose value is worth keeping; it stores nothing beyond the base
 * state, the returned expression being a child stub.
 */
public final class JSReturnStatementStubImpl extends JSStubBase<JSReturnStatement> implements JSReturnStatementStub {
  public JSReturnStatementStubImpl(JSReturnStatement psi, StubElement parent) {
    super(psi, parent, JSElementTypesImpl.RETURN_STATEMENT);
  }

  /**
   * Nothing beyond the base state is read, just as nothing extra is written. A new field needs
   * both a serialize override and a read here, in the same order.
   */
  public JSReturnStatementStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypesImpl.RETURN_STATEMENT);
  }

  @Override
  public JSReturnStatement createPsi() {
    return new JSReturnStatementImpl(this);
  }
}
