/*
 * Stub for a JSDoc tuple type that inherits its stored data and serialization from
 * TypeScriptTupleTypeStubImpl and only changes createPsi. That override always builds a
 * JSDocTupleTypeImpl with the JSDOC_TUPLE_TYPE element type, independent of the elementType passed
 * to either constructor.
 */
package com.intellij.lang.javascript.psi.stubs.impl.jsdoc;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType;
import com.intellij.lang.javascript.psi.ecma6.impl.jsdoc.JSDocTupleTypeImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTupleTypeStubImpl;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JSDocTupleTypeStubImpl extends TypeScriptTupleTypeStubImpl {

  public JSDocTupleTypeStubImpl(@NotNull final TypeScriptTupleType psi,
                                final StubElement parent,
                                @NotNull final JSElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Reads nothing of its own, so the stream layout is that of a TypeScript tuple type stub.
   */
  public JSDocTupleTypeStubImpl(@NotNull StubInputStream dataStream,
                                StubElement parent,
                                @NotNull JSElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptTupleType createPsi() {
    return new JSDocTupleTypeImpl(this, TypeScriptElementTypes.JSDOC_TUPLE_TYPE);
  }
}
