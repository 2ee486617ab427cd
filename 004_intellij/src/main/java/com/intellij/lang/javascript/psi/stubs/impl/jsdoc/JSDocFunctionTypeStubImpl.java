/*
 * Stub for a JSDoc function type that carries no data. Both constructors pass only the parent and
 * element type to StubBase, ignoring the PSI element and the input stream. serialize writes
 * nothing and index adds nothing, so reading nothing back stays consistent. createPsi wraps the
 * stub in a JSDocFunctionTypeImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl.jsdoc;

import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionType;
import com.intellij.lang.javascript.psi.ecma6.impl.jsdoc.JSDocFunctionTypeImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSDocFunctionTypeStubImpl extends StubBase<JSDocFunctionType> implements JSDocFunctionTypeStub {

  public JSDocFunctionTypeStubImpl(@NotNull final JSDocFunctionType psi,
                                   @Nullable final StubElement parent,
                                   final IElementType elementType) {
    super(parent, elementType);
  }

  /**
   * The stream is left unread, which matches serialize writing no bytes.
   */
  public JSDocFunctionTypeStubImpl(@NotNull final StubInputStream dataStream,
                                   final StubElement parent,
                                   @NotNull final IElementType elementType) throws IOException {
    super(parent, elementType);
  }

  @Override
  public JSDocFunctionType createPsi() {
    return new JSDocFunctionTypeImpl(this, TypeScriptElementTypes.JSDOC_FUNCTION_TYPE);
  }

  public void index(@NotNull final IndexSink indexSink) {}

  public void serialize(final StubOutputStream dataStream) throws IOException {}
}
