/*
 * Stub for a TypeScript const type that adds no fields to JSStubBase. Its two constructors, from a
 * PSI element and from a stub stream, only delegate, and they accept a JSElementType. createPsi is
 * the only behaviour defined here.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptConstType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptConstTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptConstTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptConstTypeStubImpl extends JSStubBase<TypeScriptConstType> implements TypeScriptConstTypeStub {
  public TypeScriptConstTypeStubImpl(@NotNull TypeScriptConstType psi, StubElement parent, @NotNull JSElementType elementType) {
    super(psi, parent, elementType);
  }

  public TypeScriptConstTypeStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JSElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TypeScriptConstType createPsi() {
    // The PSI is always tagged CONST_TYPE, independent of the constructor's elementType.
    return new TypeScriptConstTypeImpl(this, TypeScriptElementTypes.CONST_TYPE);
  }
}
