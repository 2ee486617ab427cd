/*
 * Reuses the literal stub's state and serialization for template strings. Only the element type
 * differs, fixed to STRING_TEMPLATE_EXPRESSION in both constructors, and createPsi is inherited
 * from the base class.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * Literal stub for template strings, stored under the STRING_TEMPLATE_EXPRESSION element type.
 */
public final class JSStringTemplateExpressionStubImpl extends JSLiteralExpressionStubImpl {
  public JSStringTemplateExpressionStubImpl(JSLiteralExpression psi, StubElement parent) {
    super(psi, parent, JSElementTypesImpl.STRING_TEMPLATE_EXPRESSION);
  }

  public JSStringTemplateExpressionStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Reads exactly what the literal stub writes, because this class adds no serialized fields.
    super(dataStream, parentStub, JSElementTypesImpl.STRING_TEMPLATE_EXPRESSION);
  }
}
