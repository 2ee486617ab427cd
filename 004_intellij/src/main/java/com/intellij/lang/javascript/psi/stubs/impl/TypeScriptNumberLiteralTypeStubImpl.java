/*
 * Stub for a number literal type that keeps all its stored data in the shared literal-type stub
 * base. Both constructors only forward to that base, and createPsi builds the number-specific PSI.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNumberLiteralType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptNumberLiteralTypeImpl;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptNumberLiteralTypeStubImpl extends TypeScriptLiteralTypeStubImpl<TypeScriptNumberLiteralType> {
  public TypeScriptNumberLiteralTypeStubImpl(@NotNull TypeScriptNumberLiteralType psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
  }

  public TypeScriptNumberLiteralTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IElementType elementType)
    throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptNumberLiteralType createPsi() {
    // The PSI always gets NUMBER_LITERAL_TYPE as its element type, whatever type was passed to the
    // constructor.
    return new TypeScriptNumberLiteralTypeImpl(this, TypeScriptElementTypes.NUMBER_LITERAL_TYPE);
  }
}
