/*
 * Stub for a TypeScript entity name that keeps the referenced name text on top of JSStubBase's
 * data. From the PSI side the text comes from getReferenceName. On the stream side, serialize
 * writes it after the base data and the reading constructor reads it back in that same order.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.stubs.TypeScriptEntityNameStub;
import com.intellij.lang.typescript.psi.TypeScriptEntityName;
import com.intellij.lang.typescript.psi.impl.TypeScriptEntityNameImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptEntityNameStubImpl extends JSStubBase<TypeScriptEntityName> implements TypeScriptEntityNameStub {
  @Nullable
  private final String myReferenceText;

  public TypeScriptEntityNameStubImpl(final StubInputStream dataStream, final StubElement parentStub, final IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    // This read must come after super's reads, because serialize writes the base data first;
    // changing either order corrupts the stream.
    myReferenceText = dataStream.readNameString();
  }

  public TypeScriptEntityNameStubImpl(final TypeScriptEntityName psi, final StubElement parent, @NotNull final IElementType elementType) {
    super(psi, parent, elementType);
    myReferenceText = psi.getReferenceName();
  }

  @Nullable
  public String getReferenceText() {
    return myReferenceText;
  }

  @Override
  public TypeScriptEntityName createPsi() {
    // Unlike the sibling stubs, this passes no element type and only the stub itself.
    return new TypeScriptEntityNameImpl(this);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // The write must follow super.serialize so that it mirrors the reading constructor.
    dataStream.writeName(myReferenceText);
  }
}
