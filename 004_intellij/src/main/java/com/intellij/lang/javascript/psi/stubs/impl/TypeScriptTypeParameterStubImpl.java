/*
 * Named stub for a TypeScript type parameter. Its name handling comes from JSNamedObjectStubBase,
 * and both constructors fix the element type to TYPE_PARAMETER.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypeParameterImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TypeScriptTypeParameterStubImpl extends JSNamedObjectStubBase<TypeScriptTypeParameter> implements TypeScriptTypeParameterStub {

  public TypeScriptTypeParameterStubImpl(TypeScriptTypeParameter function, StubElement parent) {
    // The element type is hard-wired here rather than passed by the caller. The 0 is handed to the
    // named-object base unchanged.
    super(function, parent, TypeScriptElementTypes.TYPE_PARAMETER, 0);
  }

  public TypeScriptTypeParameterStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, TypeScriptElementTypes.TYPE_PARAMETER);
  }

  @Override
  public TypeScriptTypeParameter createPsi() {
    // Creates the PSI with the same TYPE_PARAMETER type used by both constructors.
    return new TypeScriptTypeParameterImpl(this, TypeScriptElementTypes.TYPE_PARAMETER);
  }
}
