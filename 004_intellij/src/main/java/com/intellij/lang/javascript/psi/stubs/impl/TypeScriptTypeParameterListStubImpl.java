/*
 * Stub for a TypeScript type parameter list that adds no data of its own to JSStubBase. It is
 * created from the parsed list or restored from a stub input stream, with the caller supplying the
 * element type. createPsi rebuilds the PSI element from the stub.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypeParameterListImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterListStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptTypeParameterListStubImpl extends JSStubBase<TypeScriptTypeParameterList> implements TypeScriptTypeParameterListStub {

  public TypeScriptTypeParameterListStubImpl(TypeScriptTypeParameterList psi, StubElement parent, @NotNull final JSElementType elementType) {
    super(psi, parent, elementType);
  }

  public TypeScriptTypeParameterListStubImpl(final StubInputStream dataStream, final StubElement parent, @NotNull final JSElementType elementType) throws IOException {
    // Nothing extra is read here, because this class serializes no fields of its own.
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptTypeParameterList createPsi() {
    // The PSI always uses TYPE_PARAMETER_LIST, even if a different element type was passed in.
    return new TypeScriptTypeParameterListImpl(this, TypeScriptElementTypes.TYPE_PARAMETER_LIST);
  }
}
