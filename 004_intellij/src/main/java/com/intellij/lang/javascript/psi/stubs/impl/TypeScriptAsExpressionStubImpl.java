/*
 * Stub for a TypeScript "as" expression that adds no fields of its own. One constructor builds it
 * from a parsed PSI element and the other rebuilds it from a stub stream, and both hand all work
 * to JSStubBase. createPsi later turns the stored stub back into a PSI element.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptAsExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptAsExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptAsExpressionStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptAsExpressionStubImpl extends JSStubBase<TypeScriptAsExpression> implements TypeScriptAsExpressionStub {

  public TypeScriptAsExpressionStubImpl(@NotNull final TypeScriptAsExpression psi, @Nullable final StubElement parent, @NotNull final IElementType elementType) {
    super(psi, parent, elementType);
  }

  public TypeScriptAsExpressionStubImpl(@NotNull final StubInputStream dataStream, @Nullable final StubElement parentStub, @NotNull final IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TypeScriptAsExpression createPsi() {
    // The element type is the fixed TYPE_AS_EXPRESSION constant, not the elementType passed to
    // either constructor.
    return new TypeScriptAsExpressionImpl(this, JSElementTypes.TYPE_AS_EXPRESSION);
  }
}
