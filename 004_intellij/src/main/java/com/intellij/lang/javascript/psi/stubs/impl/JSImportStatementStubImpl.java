/*
 * Stub for an import statement that keeps the import text, so the text can be read without the
 * PSI. Built from the PSI, it copies getImportText. serialize writes the base state first and then
 * the text, and the stream constructor reads them back in that same order.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSImportStatement;
import com.intellij.lang.javascript.psi.impl.JSImportStatementImpl;
import com.intellij.lang.javascript.psi.stubs.JSImportStatementStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub for an ECMAScript 4 import statement, keeping the imported name as written.
 */
public final class JSImportStatementStubImpl extends JSStubBase<JSImportStatement> implements JSImportStatementStub {
  private final String myImportText;

  public JSImportStatementStubImpl(JSImportStatement psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
    myImportText = psi.getImportText();
  }

  public JSImportStatementStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull IElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
    // The base constructor has already read the base state, so the next value in the stream is the
    // name that serialize wrote after it.
    myImportText = dataStream.readNameString();
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // writeName pairs with readNameString in the stream constructor; the two must change together
    // or every stored stub is misread.
    dataStream.writeName(myImportText);
  }

  @Override
  public String getImportText() {
    return myImportText;
  }

  @Override
  public JSImportStatement createPsi() {
    return new JSImportStatementImpl(this);
  }
}
