/*
 * Abstract base for stubs of TypeScript literal types that stores only the literal's inner text.
 * Subclasses supply createPsi. The text is taken from the PSI when the stub is built, written with
 * writeName and read back with readNameString. Because the class extends StubBase directly, this
 * single name is the whole serialized payload.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptLiteralType;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TypeScriptLiteralTypeStubImpl<T extends TypeScriptLiteralType> extends StubBase<T> implements TypeScriptLiteralTypeStub<T> {
  /**
   * Inner text as returned by the literal type's getInnerText(); may be null.
   */
  private final @Nullable String myInnerText;

  public TypeScriptLiteralTypeStubImpl(@NotNull TypeScriptLiteralType type, StubElement parent, @NotNull IElementType elementType) {
    super(parent, elementType);

    myInnerText = type.getInnerText();
  }

  public TypeScriptLiteralTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IElementType elementType)
    throws IOException {
    super(parent, elementType);
    // This single read must match the single write in serialize, so any added field must be
    // written and read in the same order.
    myInnerText = dataStream.readNameString();
  }

  @Override
  public abstract T createPsi();

  @Override
  public void index(@NotNull IndexSink sink) { }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    dataStream.writeName(myInnerText);
  }

  @Override
  public @Nullable String getInnerText() {
    return myInnerText;
  }
}
