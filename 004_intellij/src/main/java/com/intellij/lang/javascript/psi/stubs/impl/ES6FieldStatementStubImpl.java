/*
 * Defines the stub for a class field statement. It reuses all of JSVarStatementStubImpl's building
 * and reading, and only changes which PSI class the stub turns back into.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.ecmascript6.psi.impl.ES6FieldStatementImpl;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ES6FieldStatementStubImpl extends JSVarStatementStubImpl {
  public ES6FieldStatementStubImpl(JSVarStatement psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
  }

  public ES6FieldStatementStubImpl(final StubInputStream dataStream, final StubElement parentStub, @NotNull IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JSVarStatement createPsi() {
    // Always builds the PSI with FIELD_STATEMENT, whatever element type the stub was constructed
    // with.
    return new ES6FieldStatementImpl(this, JSElementTypes.FIELD_STATEMENT);
  }
}
