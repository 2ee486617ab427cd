/*
 * Stub for a named generic argument type that carries one extra value, the generic name, which may
 * be null. The name is copied from the PSI when the stub is built. serialize writes it after the
 * base data, and the stream constructor reads it back after the base data, so the two must stay in
 * the same order. createPsi wraps the stub in the matching PSI implementation.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNamedGenericArgumentType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptNamedGenericArgumentTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNamedGenericArgumentTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public final class TypeScriptNamedGenericArgumentTypeStubImpl extends JSStubBase<TypeScriptNamedGenericArgumentType>
  implements TypeScriptNamedGenericArgumentTypeStub {

  @Nullable
  private final String myGenericName;

  public TypeScriptNamedGenericArgumentTypeStubImpl(final TypeScriptNamedGenericArgumentType psi,
                                                    final StubElement parent,
                                                    final IElementType elementType) {
    super(psi, parent, elementType);
    myGenericName = psi.getGenericName();
  }

  public TypeScriptNamedGenericArgumentTypeStubImpl(final StubInputStream dataStream,
                                                    final StubElement parentStub,
                                                    final IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
    // Must read exactly what serialize writes, at the same position after the base fields, or the
    // stub data that follows will be misread.
    myGenericName = dataStream.readNameString();
  }

  @Override
  public TypeScriptNamedGenericArgumentType createPsi() {
    // The PSI gets the constant NAMED_GENERIC_ARG, not the element type this stub was created
    // with.
    return new TypeScriptNamedGenericArgumentTypeImpl(this, TypeScriptElementTypes.NAMED_GENERIC_ARG);
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myGenericName);
  }

  @Nullable
  public String getGenericName() {
    return myGenericName;
  }
}
