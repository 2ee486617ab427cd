/*
 * Stub for the TypeScript this type, which carries no data beyond its parent and element type. It
 * extends StubBase directly, so index adds nothing to any index and serialize writes nothing.
 * createPsi builds a TypeScriptThisTypeImpl with the fixed THIS_TYPE element type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptThisType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptThisTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptThisTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptThisTypeStubImpl extends StubBase<TypeScriptThisType> implements TypeScriptThisTypeStub {

  public TypeScriptThisTypeStubImpl(StubElement parent, @NotNull JSElementType elementType) {
    super(parent, elementType);
  }

  @Override
  public TypeScriptThisType createPsi() {
    return new TypeScriptThisTypeImpl(this, TypeScriptElementTypes.THIS_TYPE);
  }

  public void index(@NotNull IndexSink sink) {
  }

  /**
   * With no fields to store, the stub adds no bytes of its own to the stream.
   */
  public void serialize(StubOutputStream dataStream) throws IOException {
  }
}
