/*
 * Stub for a TypeScript conditional type that stores nothing beyond what JSStubBase keeps. One
 * constructor builds it from the PSI element and the other reads it from a stub stream, and both
 * take a JSElementType instead of a plain IElementType. createPsi restores the PSI element from
 * the stub.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptConditionalType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptConditionalTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptConditionalTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptConditionalTypeStubImpl extends JSStubBase<TypeScriptConditionalType> implements TypeScriptConditionalTypeStub {
  public TypeScriptConditionalTypeStubImpl(@NotNull final TypeScriptConditionalType psi, final StubElement parent, @NotNull final JSElementType elementType) {
    super(psi, parent, elementType);
  }

  public TypeScriptConditionalTypeStubImpl(final StubInputStream dataStream, final StubElement parentStub, @NotNull final JSElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TypeScriptConditionalType createPsi() {
    // CONDITIONAL_TYPE is used regardless of the element type given at construction.
    return new TypeScriptConditionalTypeImpl(this, TypeScriptElementTypes.CONDITIONAL_TYPE);
  }
}
