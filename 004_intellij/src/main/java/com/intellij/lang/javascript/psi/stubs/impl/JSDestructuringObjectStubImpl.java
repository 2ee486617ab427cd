/*
 * Stub for a JavaScript destructuring object pattern that keeps only what JSStubBase stores; one
 * constructor builds it from PSI, the other reads it from a stub stream under the same element
 * type, and createPsi wraps the stub in new PSI.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.impl.JSDestructuringObjectImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JSDestructuringObjectStubImpl extends JSStubBase<JSDestructuringObject> {

  public JSDestructuringObjectStubImpl(final JSDestructuringObject psi, final StubElement parent) {
    super(psi, parent, JSElementTypes.DESTRUCTURING_OBJECT);
  }

  public JSDestructuringObjectStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypes.DESTRUCTURING_OBJECT);
  }

  @Override
  public JSDestructuringObject createPsi() {
    return new JSDestructuringObjectImpl(this);
  }
}
