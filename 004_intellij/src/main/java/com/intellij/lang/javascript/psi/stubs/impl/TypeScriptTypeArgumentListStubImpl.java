/*
 * Stub for a TypeScript type argument list that carries no data of its own beyond what JSStubBase
 * keeps. One constructor builds it from a parsed element and the other restores it from a stub
 * input stream. Both take their element type from the caller.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypeArgumentListImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeArgumentListStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptTypeArgumentListStubImpl extends JSStubBase<TypeScriptTypeArgumentList> implements TypeScriptTypeArgumentListStub {

  public TypeScriptTypeArgumentListStubImpl(TypeScriptTypeArgumentList psi, StubElement parent, @NotNull final JSElementType elementType) {
    super(psi, parent, elementType);
  }

  public TypeScriptTypeArgumentListStubImpl(final StubInputStream dataStream, final StubElement parent, @NotNull final JSElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptTypeArgumentList createPsi() {
    // The PSI is always created with TYPE_ARGUMENT_LIST, whatever element type was passed to the
    // constructor.
    return new TypeScriptTypeArgumentListImpl(this, TypeScriptElementTypes.TYPE_ARGUMENT_LIST);
  }
}
