/*
 * Stub for a TypeScript class expression. It inherits storage, indexing and qualified-name rules
 * from TypeScriptClassStubImpl, and both constructors only delegate to it. It changes one thing:
 * createPsi yields a class-expression element instead of a class declaration, so expressions share
 * the class indexing path and only their PSI differs.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClassExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptClassExpressionImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TypeScriptClassExpressionStubImpl extends TypeScriptClassStubImpl {
  public TypeScriptClassExpressionStubImpl(final TypeScriptClass clazz,
                                           final StubElement parent,
                                           final JSElementType<TypeScriptClass> classElementType) {
    super(clazz, parent, classElementType);
  }

  public TypeScriptClassExpressionStubImpl(final StubInputStream dataStream,
                                           final StubElement parentStub,
                                           final JSElementType<TypeScriptClass> classElementType) throws IOException {
    super(dataStream, parentStub, classElementType);
  }

  @Override
  public TypeScriptClassExpression createPsi() {
    // TYPESCRIPT_CLASS_EXPRESSION is fixed here and does not use the classElementType passed to
    // the constructor.
    return new TypeScriptClassExpressionImpl(this, JSElementTypesImpl.TYPESCRIPT_CLASS_EXPRESSION);
  }
}
