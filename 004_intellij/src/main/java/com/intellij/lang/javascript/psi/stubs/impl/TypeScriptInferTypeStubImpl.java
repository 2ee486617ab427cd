/*
 * Keeps the variable name of a TypeScript infer type in the stub so it can be queried without the
 * AST. The name is taken from the PSI when the stub is built. It is written after the base data in
 * serialize and read back in the same position by the stream constructor. getName and
 * getVariableName both answer from this stored value.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptInferTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInferTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptInferTypeStubImpl extends JSStubBase<TypeScriptInferType> implements TypeScriptInferTypeStub {

  /**
   * Copied from psi.getVariableName() or read from the stream; declared nullable, so callers of
   * getName must allow null.
   */
  private final @Nullable String myParameterName;

  public TypeScriptInferTypeStubImpl(@NotNull TypeScriptInferType psi, StubElement parent, @NotNull JSElementType elementType) {
    super(psi, parent, elementType);
    myParameterName = psi.getVariableName();
  }

  public TypeScriptInferTypeStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JSElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    // Read after the super constructor has consumed the base data, mirroring serialize, which
    // writes the name after super.serialize. Changing either order would misalign the stream.
    myParameterName = dataStream.readNameString();
  }

  @Override
  public TypeScriptInferType createPsi() {
    // The PSI always uses INFER_TYPE, whatever element type was passed to the constructor.
    return new TypeScriptInferTypeImpl(this, TypeScriptElementTypes.INFER_TYPE);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myParameterName);
  }

  @Override
  public @Nullable String getVariableName() {
    return myParameterName;
  }

  @Override
  public @Nullable String getName() {
    // The stub's name is the inferred variable's name; for `infer R` this returns "R".
    return getVariableName();
  }
}
