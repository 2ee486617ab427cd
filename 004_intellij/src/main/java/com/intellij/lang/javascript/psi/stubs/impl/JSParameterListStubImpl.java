/*
 * Stub for a parameter list that stores nothing beyond JSStubBase's own data. The element type
 * comes from the caller, so one class can serve more than one parameter-list type. The PSI and
 * stream constructors pass straight to the base, and createPsi wraps the stub in a
 * JSParameterListImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.impl.JSParameterListImpl;
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

public class JSParameterListStubImpl extends JSStubBase<JSParameterList> implements JSParameterListStub {
  public JSParameterListStubImpl(JSParameterList clazz, StubElement parent, @NotNull IElementType elementType) {
    super(clazz, parent, elementType);
  }

  public JSParameterListStubImpl(StubInputStream dataStream, final StubElement parentStub, @NotNull IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  /**
   * @deprecated use {@link #JSParameterListStubImpl(JSParameterList, StubElement, IElementType)} instead
   */
  @ApiStatus.Obsolete
  public JSParameterListStubImpl(StubElement parentStub, @NotNull IElementType elementType) {
    // This path has no PSI element to derive anything from, so the base receives zero flags.
    super(parentStub, elementType, 0);
  }

  public JSParameterList createPsi() {
    return new JSParameterListImpl(this);
  }
}
