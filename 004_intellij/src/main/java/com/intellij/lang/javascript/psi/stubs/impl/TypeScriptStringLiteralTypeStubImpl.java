/*
 * Stub for a TypeScript string literal type that adds no state of its own: both constructors pass
 * straight to TypeScriptLiteralTypeStubImpl. createPsi builds a TypeScriptStringLiteralTypeImpl
 * with the fixed STRING_LITERAL_TYPE element type rather than the one the stub was created with.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptStringLiteralTypeImpl;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptStringLiteralTypeStubImpl extends TypeScriptLiteralTypeStubImpl<TypeScriptStringLiteralType> {

  public TypeScriptStringLiteralTypeStubImpl(@NotNull TypeScriptStringLiteralType psi, StubElement parent, @NotNull IElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Restores the stub from serialized data; all reading is done by the literal-type base class.
   */
  public TypeScriptStringLiteralTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IElementType elementType)
    throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptStringLiteralType createPsi() {
    return new TypeScriptStringLiteralTypeImpl(this, TypeScriptElementTypes.STRING_LITERAL_TYPE);
  }
}
