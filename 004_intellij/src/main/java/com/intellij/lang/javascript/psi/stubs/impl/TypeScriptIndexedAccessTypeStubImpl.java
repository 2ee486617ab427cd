/*
 * Represents a TypeScript indexed access type in the stub tree with no stored payload. serialize
 * writes nothing and index adds no keys, so the stub keeps only the element's type and its
 * position under its parent.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptIndexedAccessTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexedAccessTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptIndexedAccessTypeStubImpl extends StubBase<TypeScriptIndexedAccessType> implements TypeScriptIndexedAccessTypeStub {
  public TypeScriptIndexedAccessTypeStubImpl(final StubElement parent, final IElementType elementType) {
    // The element type comes from the caller, but createPsi builds the PSI with
    // INDEXED_ACCESS_TYPE regardless of it.
    super(parent, elementType);
  }

  @Override
  public TypeScriptIndexedAccessType createPsi() {
    return new TypeScriptIndexedAccessTypeImpl(this, TypeScriptElementTypes.INDEXED_ACCESS_TYPE);
  }

  @Override
  public void index(@NotNull IndexSink sink) {

  }

  /**
   * Nothing is written here, so the stream holds no bytes for this stub and reading it back must
   * consume none.
   */
  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {

  }
}
