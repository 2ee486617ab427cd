/*
 * Stub for a TypeScript external module reference that stores only the reference text, taken from
 * the PSI when built and written as a name string after the base stub data. The stream constructor
 * reads that string back at the same position, so it and serialize must keep the same order;
 * createPsi wraps the stub in a new PSI element.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.stubs.TypeScriptExternalModuleReferenceStub;
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;
import com.intellij.lang.typescript.psi.impl.TypeScriptExternalModuleReferenceImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptExternalModuleReferenceStubImpl extends JSStubBase<TypeScriptExternalModuleReference> implements TypeScriptExternalModuleReferenceStub {
  /**
   * Nullable per its annotation, and serialize passes it to writeName unchanged.
   */
  @Nullable private final String myReferenceText;

  public TypeScriptExternalModuleReferenceStubImpl(final TypeScriptExternalModuleReference psi, final StubElement parent, final @NotNull IElementType elementType) {
    super(psi, parent, elementType);
    myReferenceText = psi.getReferenceText();
  }

  public TypeScriptExternalModuleReferenceStubImpl(final StubInputStream dataStream, final StubElement parentStub, final IElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
    // Must follow the super call so it reads exactly the bytes serialize wrote after the base
    // data.
    myReferenceText = dataStream.readNameString();
  }

  @Override
  public TypeScriptExternalModuleReference createPsi() {
    return new TypeScriptExternalModuleReferenceImpl(this);
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myReferenceText);
  }

  public String getReferenceText() {
    return myReferenceText;
  }
}
