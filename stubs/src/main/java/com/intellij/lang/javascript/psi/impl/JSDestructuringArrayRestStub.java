// Stand-in for the JavaScript language core: the stub of the rest element of an array pattern; the
// declarations it binds are its child stubs.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSDestructuringArrayRestElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public class JSDestructuringArrayRestStub extends JSStubBase<JSDestructuringArrayRestElement> {
  public JSDestructuringArrayRestStub(JSDestructuringArrayRestElement psi, StubElement parent) {
    super(psi, parent, JSElementTypesImpl.DESTRUCTURING_ARRAY_REST);
  }

  public JSDestructuringArrayRestStub(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypesImpl.DESTRUCTURING_ARRAY_REST);
  }

  @Override
  public JSDestructuringArrayRestElement createPsi() {
    return new JSDestructuringArrayRestElementImpl(this);
  }

  private static final class JSDestructuringArrayRestElementImpl extends JSStubElementImpl<JSDestructuringArrayRestStub>
    implements JSDestructuringArrayRestElement {
    JSDestructuringArrayRestElementImpl(JSDestructuringArrayRestStub stub) {
      super(stub, stub.getElementType());
    }
  }
}
