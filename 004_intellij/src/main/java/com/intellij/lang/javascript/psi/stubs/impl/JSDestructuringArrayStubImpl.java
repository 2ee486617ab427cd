/*
 * Stub for a JavaScript destructuring array pattern that keeps only what JSStubBase stores; one
 * constructor builds it from PSI, the other reads it from a stub stream under the same element
 * type, and createPsi wraps the stub in new PSI.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.impl.JSDestructuringArrayImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JSDestructuringArrayStubImpl extends JSStubBase<JSDestructuringArray> {

  public JSDestructuringArrayStubImpl(final JSDestructuringArray psi, final StubElement parent) {
    super(psi, parent, JSElementTypes.DESTRUCTURING_ARRAY);
  }

  public JSDestructuringArrayStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.DESTRUCTURING_ARRAY);
  }

  @Override
  public JSDestructuringArray createPsi() {
    return new JSDestructuringArrayImpl(this);
  }
}
