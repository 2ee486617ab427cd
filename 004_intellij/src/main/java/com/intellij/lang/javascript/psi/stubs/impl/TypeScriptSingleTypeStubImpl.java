/*
 * Stub for a TypeScript single type that keeps its qualified type name, taken from the PSI when
 * built from source or read from the stub stream when loaded. serialize writes the base class data
 * first and the name after it. The stream constructor reads in that same order, which must be kept
 * if fields are added.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptSingleTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptSingleTypeStubImpl extends JSStubBase<TypeScriptSingleType> implements TypeScriptSingleTypeStub {
  @Nullable
  private final String myQualifiedTypeName;

  public TypeScriptSingleTypeStubImpl(TypeScriptSingleType psi, StubElement parent, @NotNull JSElementType elementType) {
    super(psi, parent, elementType);
    myQualifiedTypeName = psi.getQualifiedTypeName();
  }

  public TypeScriptSingleTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull JSElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
    // Read only after the base class has consumed its part of the stream, matching serialize,
    // which writes the name after super.serialize.
    myQualifiedTypeName = dataStream.readNameString();
  }

  @Override
  public TypeScriptSingleType createPsi() {
    return new TypeScriptSingleTypeImpl(this, TypeScriptElementTypes.SINGLE_TYPE);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(this.myQualifiedTypeName);
  }

  public String getQualifiedTypeName() {
    return this.myQualifiedTypeName;
  }
}
