/*
 * Stub for a parenthesized TypeScript type with no data of its own. Both constructors fix the
 * element type to PARENTHESIZED, and createPsi wraps the stub in the matching PSI implementation.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParenthesizedTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptParenthesizedTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptParenthesizedTypeStubImpl extends JSStubBase<TypeScriptParenthesizedType>
  implements
  TypeScriptParenthesizedTypeStub {

  /**
   * Neither constructor takes an element type, so every instance shares PARENTHESIZED whether it
   * is built from PSI or read from a stream.
   */
  public TypeScriptParenthesizedTypeStubImpl(TypeScriptParenthesizedType psi, StubElement parent) {
    super(psi, parent, TypeScriptElementTypes.PARENTHESIZED);
  }

  public TypeScriptParenthesizedTypeStubImpl(@NotNull final StubInputStream dataStream, final StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptElementTypes.PARENTHESIZED);
  }

  @Override
  public TypeScriptParenthesizedType createPsi() {
    return new TypeScriptParenthesizedTypeImpl(this);
  }
}
