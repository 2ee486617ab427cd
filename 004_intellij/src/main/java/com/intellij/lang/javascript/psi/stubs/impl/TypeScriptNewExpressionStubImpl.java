/*
 * Stub for a TypeScript new expression that adds no data of its own. Both constructors fix the
 * element type to TYPESCRIPT_NEW_EXPRESSION, and createPsi wraps the stub in the matching PSI
 * implementation.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptNewExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNewExpressionStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TypeScriptNewExpressionStubImpl extends JSPossiblyStoredStubImpl<TypeScriptNewExpression> implements TypeScriptNewExpressionStub {
  public TypeScriptNewExpressionStubImpl(TypeScriptNewExpression result, StubElement parent) {
    // The trailing 0 is the only extra value handed to the base here; the stream constructor
    // passes none and leaves reading to the base.
    super(result, parent, JSElementTypes.TYPESCRIPT_NEW_EXPRESSION, 0);
  }

  public TypeScriptNewExpressionStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.TYPESCRIPT_NEW_EXPRESSION);
  }

  @Override
  public TypeScriptNewExpression createPsi() {
    return new TypeScriptNewExpressionImpl(this);
  }
}
