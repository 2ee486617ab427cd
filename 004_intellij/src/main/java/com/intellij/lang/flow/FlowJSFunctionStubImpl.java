/*
 * Stub for Flow function declarations. It builds on the shared function stub base, typed to
 * FlowJSFunction, so the function data and its stream format are inherited, and it turns back into
 * FlowJSFunctionImpl PSI.
 */
package com.intellij.lang.flow;

import com.intellij.lang.javascript.flow.FlowJSElementTypesImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction;
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionStubBaseImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class FlowJSFunctionStubImpl extends JSFunctionStubBaseImpl<FlowJSFunction> implements FlowJSFunctionStub {
  public FlowJSFunctionStubImpl(FlowJSFunction function, StubElement parent, JSElementType<? super FlowJSFunction> elementType) {
    // Zero flags are passed; the element type may be declared for any supertype of FlowJSFunction.
    super(function, parent, elementType, 0);
  }

  public FlowJSFunctionStubImpl(StubInputStream dataStream, StubElement parentStub, JSElementType<FlowJSFunction> elementType) throws IOException {
    // The read path is narrower and requires an element type for exactly FlowJSFunction.
    super(dataStream, parentStub, elementType);
  }

  @Override
  public FlowJSFunction createPsi() {
    // The element type is fixed to FLOW_JS_FUNCTION, not taken from the stub.
    return new FlowJSFunctionImpl(this, FlowJSElementTypesImpl.FLOW_JS_FUNCTION);
  }
}
