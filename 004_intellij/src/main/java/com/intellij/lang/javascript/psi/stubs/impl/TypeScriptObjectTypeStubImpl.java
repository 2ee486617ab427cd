/*
 * Stub for a TypeScript object type with no fields of its own. Both constructors forward to the
 * base and take the element type as a parameter. createPsi builds the object-type PSI
 * implementation from the stub.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptObjectTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptObjectTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptObjectTypeStubImpl extends JSStubBase<TypeScriptObjectType> implements TypeScriptObjectTypeStub {
  public TypeScriptObjectTypeStubImpl(final TypeScriptObjectType psi, final StubElement parent, @NotNull final JSElementType elementType) {
    super(psi, parent, elementType);
  }

  public TypeScriptObjectTypeStubImpl(@NotNull final StubInputStream dataStream, final StubElement parent, @NotNull final JSElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptObjectType createPsi() {
    // The PSI gets the constant OBJECT_TYPE, independent of the element type the stub itself was
    // given.
    return new TypeScriptObjectTypeImpl(this, TypeScriptElementTypes.OBJECT_TYPE);
  }
}
