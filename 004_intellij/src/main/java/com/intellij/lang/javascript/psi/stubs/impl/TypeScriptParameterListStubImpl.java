/*
 * Parameter-list stub that leaves all stored data, serialization and reading to the JavaScript
 * parameter-list stub. Its only override is createPsi, which builds the TypeScript parameter-list
 * PSI from this stub.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParameterListImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptParameterListStubImpl extends JSParameterListStubImpl {
  public TypeScriptParameterListStubImpl(final JSParameterList clazz, final StubElement parent, @NotNull final IElementType elementType) {
    super(clazz, parent, elementType);
  }

  public TypeScriptParameterListStubImpl(final StubInputStream dataStream,
                                         final StubElement parentStub,
                                         @NotNull final IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JSParameterList createPsi() {
    return new TypeScriptParameterListImpl(this);
  }
}
