/*
 * Stub for a static block with no fields of its own. Both constructors fix the element type to
 * STATIC_BLOCK, so reading it from a stream needs nothing beyond the base state.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.psi.JSStaticBlock;
import com.intellij.lang.javascript.psi.impl.JSStaticBlockImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * Stub for a static initialization block; the declarations in it are its child stubs.
 */
public final class JSStaticBlockStubImpl extends JSStubBase<JSStaticBlock> {
  public JSStaticBlockStubImpl(JSStaticBlock psi, StubElement parent) {
    super(psi, parent, JSElementTypesImpl.STATIC_BLOCK);
  }

  public JSStaticBlockStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JSElementTypesImpl.STATIC_BLOCK);
  }

  @Override
  public JSStaticBlock createPsi() {
    // Returns a PSI element backed by this stub, so the block can be reached from the stub without
    // parsing the file.
    return new JSStaticBlockImpl(this);
  }
}
