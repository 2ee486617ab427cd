/*
 * Concrete stub for function declarations, tagged FUNCTION_DECLARATION whether built from a
 * JSFunction or read from a stream. It rebuilds a JSFunctionImpl on demand, and its three
 * overrides choose which qualified-name indexes receive the declaration.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStub;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JSFunctionStubImpl extends JSFunctionStubBaseImpl<JSFunction> implements JSFunctionStub<JSFunction> {
  public JSFunctionStubImpl(JSFunction psi, StubElement parent) {
    // A flags value of 0 adds no extra bits; the base constructor derives the function bits from
    // psi.
    super(psi, parent, JSElementTypesImpl.FUNCTION_DECLARATION, 0);
  }

  public JSFunctionStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypesImpl.FUNCTION_DECLARATION);
  }

  @Override
  public JSFunction createPsi() {
    return new JSFunctionImpl(this, JSElementTypes.INSTANCE.getFUNCTION_DECLARATION());
  }

  @Override
  protected boolean doIndexForQualifiedNameIndex() {
    return false;
  }

  @Override
  protected boolean doIndexQualifiedName() {
    return TypeScriptPsiUtil.isTopLevelContainerMember(this);
  }

  @Override
  protected boolean doIndexForGlobalQualifiedNameIndex() {
    return BackendStubTreeUtil.isFromGlobalNamespace(this);
  }
}
