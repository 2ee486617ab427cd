/*
 * Stub for a TypeScript awaited type that holds only its parent and element type, through
 * StubBase. Its only constructor takes those two values, index adds no keys, and serialize writes
 * nothing.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptAwaitedType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptAwaitedTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptAwaitedTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptAwaitedTypeStubImpl extends StubBase<TypeScriptAwaitedType> implements TypeScriptAwaitedTypeStub {
  public TypeScriptAwaitedTypeStubImpl(final StubElement parent, final IElementType elementType) {
    super(parent, elementType);
  }

  @Override
  public void index(@NotNull final IndexSink sink) {
  }

  @Override
  public TypeScriptAwaitedType createPsi() {
    // Uses the fixed AWAITED_TYPE constant whatever element type the stub was built with.
    return new TypeScriptAwaitedTypeImpl(this, TypeScriptElementTypes.AWAITED_TYPE);
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
  }
}
