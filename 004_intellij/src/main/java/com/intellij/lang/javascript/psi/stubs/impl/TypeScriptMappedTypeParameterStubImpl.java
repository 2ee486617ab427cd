/*
 * Stub for the type parameter of a TypeScript mapped type, such as K in `{ [K in keyof T]: X }`.
 * All storage and serialization is inherited from JSNamedObjectStubBase. This class adds no fields
 * or flags of its own. Beyond its two constructors, it only chooses the PSI class to create.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptMappedTypeParameterImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeParameterStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptMappedTypeParameterStubImpl extends JSNamedObjectStubBase<TypeScriptMappedTypeParameter> implements
                                                                                                                      TypeScriptMappedTypeParameterStub {
  public TypeScriptMappedTypeParameterStubImpl(final TypeScriptMappedTypeParameter psi,
                                               final StubElement parent,
                                               final @NotNull JSElementType<TypeScriptMappedTypeParameter> elementType) {
    // Flags are 0 because no bits specific to mapped type parameters are defined; the named base
    // stores the rest.
    super(psi, parent, elementType, 0);
  }

  public TypeScriptMappedTypeParameterStubImpl(final @NotNull StubInputStream dataStream,
                                               final StubElement parent,
                                               final @NotNull JSElementType elementType) throws IOException {
    // Reading delegates entirely to the base, so the stream layout for this stub is exactly the
    // base class's.
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptMappedTypeParameter createPsi() {
    // The PSI always uses MAPPED_TYPE_PARAMETER, whatever element type the stub was constructed
    // with.
    return new TypeScriptMappedTypeParameterImpl(this, TypeScriptElementTypes.MAPPED_TYPE_PARAMETER);
  }
}
