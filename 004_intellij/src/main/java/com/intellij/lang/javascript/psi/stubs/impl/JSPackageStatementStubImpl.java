/*
 * Stub for a package statement that takes its qualified-name handling from
 * JSQualifiedObjectStubBase. The element type is passed in rather than fixed. The PSI constructor
 * adds no flags of its own (0), and the stream constructor leaves all reading to the base class.
 * createPsi wraps the stub in a JSPackageStatementImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSPackageStatementImpl;
import com.intellij.lang.javascript.psi.stubs.JSPackageStatementStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JSPackageStatementStubImpl extends JSQualifiedObjectStubBase<JSPackageStatement> implements JSPackageStatementStub {
  public JSPackageStatementStubImpl(final StubInputStream dataStream,
                                    final StubElement parentStub,
                                    @NotNull final JSElementType<JSPackageStatement> type) throws IOException {
    super(dataStream, parentStub, type);
  }

  public JSPackageStatementStubImpl(final JSPackageStatement psi, final StubElement parentStub,
                                    @NotNull final JSElementType<JSPackageStatement> type) {
    super(psi, parentStub, type, 0);
  }

  public JSPackageStatement createPsi() {
    return new JSPackageStatementImpl(this);
  }
}
