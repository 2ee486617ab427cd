/*
 * Stub for a TypeScript boolean literal type that relies on TypeScriptLiteralTypeStubImpl for all
 * stored data and stream handling. One constructor builds from the PSI element and the other reads
 * from a stub stream, and both only delegate to the superclass. The class itself decides only
 * which PSI implementation createPsi returns.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptBooleanLiteralType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptBooleanLiteralTypeImpl;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptBooleanLiteralTypeStubImpl extends TypeScriptLiteralTypeStubImpl<TypeScriptBooleanLiteralType> {

  public TypeScriptBooleanLiteralTypeStubImpl(@NotNull final TypeScriptBooleanLiteralType psi, final StubElement parent, @NotNull final IElementType elementType) {
    super(psi, parent, elementType);
  }

  public TypeScriptBooleanLiteralTypeStubImpl(@NotNull final StubInputStream dataStream, final StubElement parent, @NotNull final IElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptBooleanLiteralType createPsi() {
    // The element type is fixed at BOOLEAN_LITERAL_TYPE rather than taken from the constructor
    // argument.
    return new TypeScriptBooleanLiteralTypeImpl(this, TypeScriptElementTypes.BOOLEAN_LITERAL_TYPE);
  }
}
