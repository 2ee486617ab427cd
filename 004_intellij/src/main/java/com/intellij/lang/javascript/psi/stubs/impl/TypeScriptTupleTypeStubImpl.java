/*
 * Stub for a TypeScript tuple type that keeps a single int, the optional start reported by the
 * PSI's getOptionalStart. It extends StubBase directly, so serialize writes only that int with
 * writeInt, and the stream constructor reads it back with readInt. No base class data comes before
 * the int. index adds nothing to any index.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTupleTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptTupleTypeStubImpl extends StubBase<TypeScriptTupleType> implements TypeScriptTupleTypeStub {

  private final int myOptionalStart;

  public TypeScriptTupleTypeStubImpl(@NotNull TypeScriptTupleType psi, StubElement parent, @NotNull JSElementType elementType) {
    super(parent, elementType);
    myOptionalStart = psi.getOptionalStart();
  }

  public TypeScriptTupleTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull JSElementType elementType)
    throws IOException {
    // Only the parent and element type go to super; the int is the sole value read, matching the
    // single writeInt in serialize.
    super(parent, elementType);
    myOptionalStart = dataStream.readInt();
  }

  @Override
  public TypeScriptTupleType createPsi() {
    return new TypeScriptTupleTypeImpl(this, TypeScriptElementTypes.TUPLE_TYPE);
  }

  public void index(@NotNull IndexSink sink) {
  }

  public void serialize(StubOutputStream dataStream) throws IOException {
    dataStream.writeInt(this.myOptionalStart);
  }

  public int getOptionalStart() {
    return this.myOptionalStart;
  }
}
