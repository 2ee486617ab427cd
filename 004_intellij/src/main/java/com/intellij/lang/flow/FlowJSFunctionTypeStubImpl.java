/*
 * Stub for a Flow function type annotation, reusing the shared function stub base to keep its
 * data. Unlike the other Flow stubs here, it implements no dedicated stub interface and takes its
 * PSI element type from the stub itself.
 */
package com.intellij.lang.flow;

import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionType;
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionStubBaseImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class FlowJSFunctionTypeStubImpl extends JSFunctionStubBaseImpl<FlowJSFunctionType> {
  public FlowJSFunctionTypeStubImpl(FlowJSFunctionType function, StubElement parent, @NotNull JSElementType<? super FlowJSFunctionType> elementType) {
    // Zero flags are passed, so function types built from PSI carry no flag bits from here.
    super(function, parent, elementType, 0);
  }

  public FlowJSFunctionTypeStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JSElementType<FlowJSFunctionType> elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public FlowJSFunctionType createPsi() {
    // The PSI gets the stub's own element type, so whichever function-type element type built the
    // stub is kept.
    return new FlowJSFunctionTypeImpl(this, getElementType());
  }

}
