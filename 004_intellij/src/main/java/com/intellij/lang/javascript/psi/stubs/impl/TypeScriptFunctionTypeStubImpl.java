/*
 * Stub for a TypeScript function type that extends JSFunctionStubBaseImpl directly rather than the
 * TypeScript function base. It stores no flags of its own, and it uses FUNCTION_TYPE as the
 * element type when writing, reading and creating the PSI.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TypeScriptFunctionTypeStubImpl extends JSFunctionStubBaseImpl<TypeScriptFunctionType> implements TypeScriptFunctionTypeStub {
  public TypeScriptFunctionTypeStubImpl(TypeScriptFunctionType fun, StubElement parent) {
    // No child flags are computed from the function type.
    super(fun, parent, TypeScriptElementTypes.FUNCTION_TYPE, 0);
  }

  public TypeScriptFunctionTypeStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, TypeScriptElementTypes.FUNCTION_TYPE);
  }

  @Override
  public TypeScriptFunctionType createPsi() {
    return new TypeScriptFunctionTypeImpl(this, TypeScriptElementTypes.FUNCTION_TYPE);
  }
}
