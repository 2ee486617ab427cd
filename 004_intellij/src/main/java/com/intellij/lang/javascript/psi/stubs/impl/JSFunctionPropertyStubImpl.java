/*
 * Stub for a function property in an object literal. Both constructors and createPsi use
 * FUNCTION_PROPERTY, so a stub that is written and read back always yields the same PSI class.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSFunctionProperty;
import com.intellij.lang.javascript.psi.impl.JSFunctionPropertyImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * Stub for methods written in object literals, always stored under the FUNCTION_PROPERTY element
 * type.
 */
public final class JSFunctionPropertyStubImpl extends JSFunctionStubBaseImpl<JSFunctionProperty>
  implements JSFunctionPropertyStub<JSFunctionProperty> {
  public JSFunctionPropertyStubImpl(JSFunctionProperty psi, StubElement parent) {
    // Passes 0 for the flags argument, unlike the function expression stub, which takes its flags
    // from the caller.
    super(psi, parent, JSElementTypesImpl.FUNCTION_PROPERTY, 0);
  }

  public JSFunctionPropertyStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypesImpl.FUNCTION_PROPERTY);
  }

  @Override
  public JSFunctionProperty createPsi() {
    // The element type is passed again here, so the PSI agrees with the type the stub was stored
    // under.
    return new JSFunctionPropertyImpl(this, JSElementTypesImpl.FUNCTION_PROPERTY);
  }
}
