/*
 * Stub for a JSDoc single type that takes all its data, construction and serialization from
 * TypeScriptSingleTypeStubImpl and only overrides createPsi. The PSI it creates is a
 * JSDocSingleTypeImpl tagged with JSDOC_SINGLE_TYPE, whatever element type the constructor
 * received.
 */
package com.intellij.lang.javascript.psi.stubs.impl.jsdoc;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.impl.jsdoc.JSDocSingleTypeImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptSingleTypeStubImpl;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JSDocSingleTypeStubImpl extends TypeScriptSingleTypeStubImpl {

  public JSDocSingleTypeStubImpl(final TypeScriptSingleType psi,
                                 final StubElement parent,
                                 @NotNull final JSElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Reading is left entirely to the parent class, so the stream layout is the same as for a
   * TypeScript single type stub.
   */
  public JSDocSingleTypeStubImpl(@NotNull final StubInputStream dataStream,
                                 final StubElement parent,
                                 @NotNull final JSElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptSingleType createPsi() {
    return new JSDocSingleTypeImpl(this, TypeScriptElementTypes.JSDOC_SINGLE_TYPE);
  }
}
