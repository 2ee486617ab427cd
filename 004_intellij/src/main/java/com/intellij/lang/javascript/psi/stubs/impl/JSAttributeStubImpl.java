/*
 * Stub for an attribute that holds nothing beyond the name and flags kept by
 * JSNamedObjectStubBase. It is created from PSI, from a stub stream, or from a bare name, and it
 * rebuilds an attribute PSI from itself.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSElementType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttribute;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSAttributeImpl;
import com.intellij.lang.javascript.psi.stubs.JSAttributeStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

import org.jetbrains.annotations.ApiStatus;

public final class JSAttributeStubImpl extends JSNamedObjectStubBase<JSAttribute> implements JSAttributeStub {

  public JSAttributeStubImpl(final JSAttribute psi, final StubElement parent, final JSElementType<JSAttribute> elementType) {
    // Attributes carry no flags of their own, so 0 is passed.
    super(psi, parent, elementType, 0);
  }

  public JSAttributeStubImpl(final StubInputStream dataStream, final StubElement parentStub,
                             final IElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @ApiStatus.Obsolete
  public JSAttributeStubImpl(final String name, final StubElement parentStub) {
    // The element type is fixed to ATTRIBUTE here, while the other two constructors receive it as
    // an argument.
    super(name, parentStub, JSElementTypes.ATTRIBUTE, 0);
  }

  @Override
  public JSAttribute createPsi() {
    return new JSAttributeImpl(this);
  }
}
