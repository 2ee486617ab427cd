/*
 * Stub for a TypeScript array type that stores nothing beyond what the base class keeps, so both
 * constructors only pass their arguments on.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptArrayType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptArrayTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptArrayTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptArrayTypeStubImpl extends JSStubBase<TypeScriptArrayType> implements TypeScriptArrayTypeStub {
  public TypeScriptArrayTypeStubImpl(@NotNull TypeScriptArrayType psi, StubElement parent, @NotNull JSElementType elementType) {
    super(psi, parent, elementType);
  }

  public TypeScriptArrayTypeStubImpl(StubInputStream stream, StubElement stub, JSElementType type) throws IOException {
    super(stream, stub, type);
  }

  @Override
  public TypeScriptArrayType createPsi() {
    // Always uses ARRAY_TYPE for the new element, whatever element type this stub was created
    // with.
    return new TypeScriptArrayTypeImpl(this, TypeScriptElementTypes.ARRAY_TYPE);
  }
}
