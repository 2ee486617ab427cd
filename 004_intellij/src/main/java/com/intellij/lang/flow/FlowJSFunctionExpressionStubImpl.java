/*
 * Stub for Flow function expressions. It builds on the generic function-expression stub, typed to
 * the Flow PSI, so stored data and reading are inherited, and it builds Flow-specific PSI with a
 * fixed element type.
 */
package com.intellij.lang.flow;

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression;
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionExpressionStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionExpressionStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class FlowJSFunctionExpressionStubImpl extends JSFunctionExpressionStubImpl<FlowJSFunctionExpression> implements FlowJSFunctionExpressionStub {
  public FlowJSFunctionExpressionStubImpl(FlowJSFunctionExpression function, StubElement parent, JSElementType<FlowJSFunctionExpression> elementType) {
    // Passes zero flags, so a Flow function expression built from PSI gets no flag bits from this
    // constructor.
    super(function, parent, elementType, 0);
  }

  /**
   * The read path accepts any JS element type, which is wider than the typed element type required
   * when building from PSI.
   */
  public FlowJSFunctionExpressionStubImpl(StubInputStream dataStream, StubElement parentStub, JSElementType<?> elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public FlowJSFunctionExpression createPsi() {
    // The element type is fixed to FLOW_JS_FUNCTION_EXPRESSION regardless of the type the stub was
    // created with.
    return new FlowJSFunctionExpressionImpl(this, FlowJSElementTypesImpl.FLOW_JS_FUNCTION_EXPRESSION);
  }

}
